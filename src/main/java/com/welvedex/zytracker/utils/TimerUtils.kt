package com.welvedex.zytracker.utils

import android.os.Handler
import android.os.Looper
import com.welvedex.zytracker.ZYTracker

/**
 * The upload timer: start() asks for an upload of all stored events 15 s later, unless one is
 * already waiting.
 */
object TimerUtils {
    private const val INTERVAL_TIME = 15000L
    private val handler = Handler(Looper.getMainLooper())
    @Volatile
    private var waiting = false

    fun start() {
        if (waiting) return
        waiting = true
        handler.postDelayed({
            waiting = false
            ZYTracker.startUpload()
        }, INTERVAL_TIME)
    }
}
