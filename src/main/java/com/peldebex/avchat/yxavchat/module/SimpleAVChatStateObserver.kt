/*
 * No-op base for the SDK's call state observer, so a subclass or anonymous object overrides only
 * the callbacks it needs. Being open with no abstract members, it can also be created as is.
 */
package com.peldebex.avchat.yxavchat.module

import com.netease.nimlib.sdk.avchat.AVChatStateObserver
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame

/**
 * 通话状态监听的空实现，只需重写关心的回调
 */
open class SimpleAVChatStateObserver : AVChatStateObserver {
    override fun onJoinedChannel(code: Int, audioFile: String, videoFile: String, i: Int) {}

    override fun onUserJoined(account: String) {}

    override fun onUserLeave(account: String, event: Int) {}

    override fun onProtocolIncompatible(status: Int) {}

    override fun onDisconnectServer(code: Int) {}

    override fun onNetworkQuality(user: String?, quality: Int, stats: AVChatNetworkStats?) {}

    override fun onCallEstablished() {}

    override fun onDeviceEvent(code: Int, desc: String?) {}

    override fun onConnectionTypeChanged(netType: Int) {}

    /**
     * The two frame filters are the only callbacks that return a value, and both answer true
     * unless overridden.
     */
    override fun onVideoFrameFilter(avChatVideoFrame: AVChatVideoFrame, maybeDualInput: Boolean): Boolean = true

    override fun onAudioFrameFilter(avChatAudioFrame: AVChatAudioFrame): Boolean = true

    override fun onAudioDeviceChanged(device: Int, set: Set<Int>?, shouldSelect: Boolean) {}
}
