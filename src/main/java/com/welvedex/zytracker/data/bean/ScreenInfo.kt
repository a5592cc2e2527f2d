package com.welvedex.zytracker.data.bean

/**
 * The screen in pixels, and its density as radio.
 */
class ScreenInfo(val width: Float, val height: Float, val radio: Double)
