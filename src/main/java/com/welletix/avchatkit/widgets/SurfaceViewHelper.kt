/*
 * Makes a SurfaceView the sole child of this LinearLayout. It first detaches the view from any
 * previous parent, then applies the given media-overlay Z order.
 */
package com.welletix.avchatkit.widgets

import android.view.SurfaceView
import android.view.ViewGroup
import android.widget.LinearLayout

fun LinearLayout.addIntoPreviewLayout(surfaceView: SurfaceView?, order: Boolean = false) {
    surfaceView?.let { surfaceV ->
        if (surfaceV.parent != null) {
            (surfaceV.parent as ViewGroup).removeView(surfaceV)
        }
        this.removeAllViews()
        this.addView(surfaceV)
        surfaceV.setZOrderMediaOverlay(order)
    }
}
