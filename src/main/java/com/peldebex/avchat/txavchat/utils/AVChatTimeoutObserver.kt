/*
 * A single shared timer on the main thread: TIME_OUT_COUNT seconds after the latest registration,
 * it calls each registered observer with TIME_OUT_COUNT.
 */
package com.peldebex.avchat.txavchat.utils

import android.os.Handler
import android.os.Looper
import com.peldebex.avchat.txavchat.service.TXAVChatKitService

/**
 * 通话超时监听：注册即开始计时（与邀请超时同长），到时通知所有已注册的监听；任一监听取消注册即停止计时
 */
class AVChatTimeoutObserver private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val observers = mutableListOf<Observer<Int>>()
    /**
     * The loop runs over a copy, so an observer may unregister inside onEvent.
     */
    private val timeout = Runnable { observers.toList().forEach { it.onEvent(TXAVChatKitService.TIME_OUT_COUNT) } }

    fun observeTimeoutNotification(observer: Observer<Int>, register: Boolean, isIncoming: Boolean) {
        // Every call cancels the pending timeout, so registering another observer restarts the
        // full wait for all of them.
        handler.removeCallbacks(timeout)
        observers.remove(observer)
        if (register) {
            observers.add(observer)
            handler.postDelayed(timeout, TXAVChatKitService.TIME_OUT_COUNT * 1000L)
        }
    }

    companion object {
        private val INSTANCE = AVChatTimeoutObserver()

        fun getInstance() = INSTANCE
    }
}
