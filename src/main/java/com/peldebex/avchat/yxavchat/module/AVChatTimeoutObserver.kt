/*
 * A single shared timer on the main thread: 45 seconds after the latest registration, it calls
 * each registered observer with 45.
 */
package com.peldebex.avchat.yxavchat.module

import android.os.Handler
import android.os.Looper
import com.netease.nimlib.sdk.Observer

/**
 * 通话超时监听：注册即开始计时，到时未接通则通知所有已注册的监听；任一监听取消注册（如接通后）即停止计时
 */
class AVChatTimeoutObserver private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val observers = mutableListOf<Observer<in Int>>()
    private val timeout = Runnable { observers.toList().forEach { it.onEvent(TIMEOUT_SECONDS) } }

    fun observeTimeoutNotification(observer: Observer<in Int>?, register: Boolean, isIncoming: Boolean) {
        // A null observer is ignored and leaves the timer running.
        observer ?: return
        handler.removeCallbacks(timeout)
        observers.remove(observer)
        if (register) {
            observers.add(observer)
            // Registering 10 s after an earlier observer moves the timeout to 55 s after the
            // first.
            handler.postDelayed(timeout, TIMEOUT_SECONDS * 1000L)
        }
    }

    companion object {
        private const val TIMEOUT_SECONDS = 45
        private val INSTANCE = AVChatTimeoutObserver()

        fun getInstance() = INSTANCE
    }
}
