package com.welvedex.zytracker.utils

import android.util.Log
import com.welvedex.zytracker.isDebug

/**
 * Debug lines of the tracker, written only in debug mode.
 */
object CommonLog {
    private const val TAG = "ZYTracker"

    fun d(tag: String, msg: String) {
        if (isDebug) {
            Log.d(tag, msg)
        }
    }

    fun d(msg: String) {
        d(TAG, msg)
    }
}
