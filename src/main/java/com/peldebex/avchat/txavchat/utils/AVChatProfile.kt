/*
 * Keeps the in-call flag and opens the incoming call page.
 */
package com.peldebex.avchat.txavchat.utils

import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.txavchat.bean.AVChatData
import com.peldebex.avchat.txavchat.ui.TXAVChatKitActivity

/**
 * 通话状态：TXAVChatKitService 开始处理一通通话时置为 true，服务销毁时置回 false
 */
object AVChatProfile {
    @JvmField
    var isAVChatting = false

    fun isAVChatting(): Boolean = isAVChatting

    fun setAVChatting(chatting: Boolean) {
        isAVChatting = chatting
    }

    /**
     * 来电：打开通话页面
     */
    fun launchActivity(avChatData: AVChatData, title: String?, nickName: String?) {
        TXAVChatKitActivity.incomingCall(ContextUtils.context, avChatData, title, nickName)
    }
}
