/*
 * Ignores repeated clicks by remembering when the last click was accepted and rejecting calls
 * within clickInterval milliseconds of it.
 */
package com.peldebex.mobile.ocr.ui.util

/**
 * 防快速点击
 */
class MultiClickUtil {

    companion object {
        private const val defaultClickInterval = 500L
    }

    private var clickInterval = defaultClickInterval
    private var lastClickTimeMills = 0L

    constructor()

    constructor(clickInterval: Long) {
        this.clickInterval = clickInterval
    }

    /**
     * true means the current view is in multi-click
     */
    fun handle(): Boolean {
        val timeMillis = System.currentTimeMillis()
        val pressInterval = timeMillis - lastClickTimeMills
        if (pressInterval < clickInterval) {
            return true
        }
        // Only accepted clicks move the timer, so with the 500 ms default, taps every 300 ms pass
        // at 0, 600, 1200 and so on.
        lastClickTimeMills = timeMillis
        return false
    }
}
