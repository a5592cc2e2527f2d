/*
 * Applies the refresh spinner's colours to a view's SwipeRefreshLayout.
 */
package com.welletix.jkyswidgetactivity.util;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welletix.jkysbase.R;

public class BaseHelper {

    /** Gives the view's swipe_layout, if it has one, the refresh colours. */
    public static void initSwipeRefreshLayoutColor(View view) {
        // A null view, or a swipe_layout that is not a SwipeRefreshLayout, leaves everything
        // unchanged. Otherwise the spinner cycles light blue, green and orange.
        View swipe = view == null ? null : view.findViewById(R.id.swipe_layout);
        if (swipe instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) swipe).setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_green_light, android.R.color.holo_orange_light);
        }
    }
}
