package com.peldebex.avchat.manager.utils

import android.content.res.Resources

/**
 * Screen size and dp conversion, from the system's display metrics.
 */
object ScreenUtil {
    val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    val screenHeight: Int
        get() = Resources.getSystem().displayMetrics.heightPixels

    fun dip2px(dipValue: Float): Int =
        (dipValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
