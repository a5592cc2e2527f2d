/*
 * Process-wide call flag plus a launcher for the call screen. isAVChatting is volatile, so a value
 * set on one thread is seen by readers on others. launchActivity does nothing while no application
 * is configured.
 */
package com.welletix.avchatkit.utils

import com.welletix.avchatkit.AVChatKitManager
import com.welletix.avchatkit.ui.AVChatKitActivity
import com.netease.nimlib.sdk.avchat.model.AVChatData

/**
 * 通话状态：是否正在通话，来电时打开通话界面
 */
object AVChatProfile {
    @Volatile
    private var isAVChatting = false

    fun isAVChatting(): Boolean = isAVChatting

    fun setAVChatting(chatting: Boolean) {
        isAVChatting = chatting
    }

    /**
     * 打开来电界面，source 0：来电
     */
    fun launchActivity(data: AVChatData?, displayName: String?, source: Int) {
        AVChatKitManager.avChatConfig?.application?.let {
            AVChatKitActivity.incomingCall(it, data, displayName, source)
        }
    }

    /**
     * 通话界面已打开
     */
    fun activityLaunched() {
        // Only logs; no state changes here.
        AVChatLog.d("AVChatKitActivity launched")
    }
}
