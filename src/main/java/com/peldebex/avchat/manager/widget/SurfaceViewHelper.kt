/*
 * Makes a video view the only child of a preview LinearLayout, first detaching it from any
 * previous parent, since a view can have just one parent. The ordered variant also sets whether
 * the SurfaceView draws as a media overlay. A null view leaves the layout untouched.
 */
package com.peldebex.avchat.manager.widget

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

fun LinearLayout.addIntoPreviewLayout(surfaceView: View?) {
    surfaceView?.run {
        if (parent != null) {
            (parent as ViewGroup)?.removeView(surfaceView)
        }
        removeAllViews()
        addView(surfaceView)
    }
}

fun LinearLayout.addIntoPreviewLayoutWithOrder(surfaceView: SurfaceView?, order: Boolean = false) {
    surfaceView?.run {
        if (parent != null) {
            (parent as ViewGroup)?.removeView(surfaceView)
        }
        removeAllViews()
        addView(surfaceView)
        setZOrderMediaOverlay(order)
    }
}
