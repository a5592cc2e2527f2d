/*
 * Attaches a global-layout listener to the activity's first content child. Whenever the visible
 * window height changes, it sets that child's layout height to either the visible height or the
 * full root height.
 */
package com.welletix.jkysim.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * On systems where a full-screen window does not resize for the soft keyboard, shrinks the
 * content to the visible area so the input row stays above the keyboard.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private final FrameLayout.LayoutParams params;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // No reference needs to be kept, because the listener registered in the constructor holds
        // the instance for as long as the view tree holds the listener.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        // When the content frame has no child, no listener is added, so resize never runs with
        // null fields.
        params = content == null ? null : (FrameLayout.LayoutParams) content.getLayoutParams();
        if (content != null) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    resize();
                }
            });
        }
    }

    private void resize() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        // Comparing with the last height stops the requestLayout below from relaying out again on
        // every layout pass it triggers.
        if (usableHeight != usableHeightPrevious) {
            int fullHeight = content.getRootView().getHeight();
            // The keyboard counts as shown when it hides more than a quarter of the root. With a
            // 2000 px root and 1200 visible, 800 > 500, so the height becomes 1200. With 1900
            // visible, 100 < 500, so it goes back to 2000.
            params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : fullHeight;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
