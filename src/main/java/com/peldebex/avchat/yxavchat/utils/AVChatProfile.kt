/*
 * Keeps the in-call flag and opens the incoming call page, passing the source through.
 */
package com.peldebex.avchat.yxavchat.utils

import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.yxavchat.ui.AVChatKitActivity

/**
 * 通话状态：AVChatKitService 开始处理一通通话时置为 true，服务销毁时置回 false
 */
object AVChatProfile {
    @JvmField
    var isAVChatting = false

    fun isAVChatting(): Boolean = isAVChatting

    /**
     * 来电：打开通话页面
     */
    fun launchActivity(data: AVChatData, title: String?, displayName: String?, source: Int) {
        AVChatKitActivity.incomingCall(ContextUtils.context, data, title, displayName, source)
    }
}
