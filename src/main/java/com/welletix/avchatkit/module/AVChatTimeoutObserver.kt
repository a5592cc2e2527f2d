/*
 * Process-wide singleton holding one main-thread timer shared by all observers. Every registration
 * restarts the timer, and when it fires each observer gets onEvent(0). Any call, register or
 * unregister, first cancels the pending timer, so unregistering one observer stops the timeout for
 * all.
 */
package com.welletix.avchatkit.module

import android.os.Handler
import android.os.Looper
import com.netease.nimlib.sdk.Observer

/**
 * 呼叫超时：去电45秒、来电55秒未接通时通知观察者；注销时取消计时
 */
class AVChatTimeoutObserver private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val observers = ArrayList<Observer<Int>>()
    private val timeout = Runnable {
        // Iterating a copy lets an observer unregister inside onEvent without breaking the loop.
        ArrayList(observers).forEach { it.onEvent(0) }
    }

    fun observeTimeoutNotification(observer: Observer<Int>, register: Boolean, isIncoming: Boolean) {
        handler.removeCallbacks(timeout)
        if (register) {
            // Duplicate registrations are ignored, so an observer is notified once per timeout.
            if (!observers.contains(observer)) observers.add(observer)
            // For example, an incoming call fires 55 000 ms after the latest registration.
            handler.postDelayed(timeout, if (isIncoming) INCOMING_TIME_OUT else OUTGOING_TIME_OUT)
        } else {
            observers.remove(observer)
        }
    }

    companion object {
        private const val OUTGOING_TIME_OUT = 45 * 1000L
        private const val INCOMING_TIME_OUT = 55 * 1000L
        private val instance = AVChatTimeoutObserver()

        @JvmStatic
        fun getInstance() = instance
    }
}
