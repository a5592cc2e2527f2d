/*
 * Lifecycle observer that logs one event when the app moves to the foreground (ON_START) and
 * another when it moves to the background (ON_STOP).
 */
package com.peldebex.avchat.manager

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.peldebex.avchat.manager.log.LogManager

class ApplicationObserver : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        LogManager.onEvent("videoService.enterForeground", desc = "从后台进入前台")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        LogManager.onEvent("videoService.enterBackground", desc = "从前台进入后台")
    }
}
