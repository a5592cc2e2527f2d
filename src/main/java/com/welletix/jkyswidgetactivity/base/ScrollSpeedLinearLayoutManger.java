/*
 * Lays out a RecyclerView like LinearLayoutManager, but smoothScrollToPosition uses a scroller
 * whose pace comes from the millisecondsPerInch field. setSpeed changes that field for scrolls
 * started afterwards.
 */
package com.welletix.jkyswidgetactivity.base;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager whose smooth scrolls run at a set speed (milliseconds per inch).
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    /**
     * Defaults to 25 ms per inch; a larger value gives a slower scroll.
     */
    private float millisecondsPerInch = 25f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    public void setSpeed(float millisecondsPerInch) {
        this.millisecondsPerInch = millisecondsPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. For example, 25 / 480 dpi is about 0.052 ms per pixel,
                // so 1000 px takes about 52 ms.
                return millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
