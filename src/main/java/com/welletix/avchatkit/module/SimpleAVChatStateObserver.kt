/*
 * Adapter for the SDK's call-state observer. Every callback has an empty body, so subclasses
 * override only the events they need. The two frame filters return true, which keeps frames as
 * they are. The last three methods are not interface members but open extras here, with empty
 * bodies as well.
 */
package com.welletix.avchatkit.module

import com.netease.nimlib.sdk.avchat.AVChatStateObserver
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame

/**
 * AVChatStateObserver with empty callbacks, to override only what is needed; frames pass unfiltered.
 */
open class SimpleAVChatStateObserver : AVChatStateObserver {
    override fun onJoinedChannel(code: Int, audioFile: String, videoFile: String, extra: Int) {}
    override fun onUserJoined(account: String) {}
    override fun onUserLeave(account: String, event: Int) {}
    override fun onProtocolIncompatible(status: Int) {}
    override fun onDisconnectServer(code: Int) {}
    override fun onNetworkQuality(user: String?, quality: Int, stats: AVChatNetworkStats?) {}
    override fun onCallEstablished() {}
    override fun onDeviceEvent(code: Int, desc: String?) {}
    override fun onConnectionTypeChanged(netType: Int) {}
    /**
     * Both filters keep the default true unless a subclass overrides them.
     */
    override fun onVideoFrameFilter(frame: AVChatVideoFrame, maybeDualInput: Boolean): Boolean = true
    override fun onAudioFrameFilter(frame: AVChatAudioFrame): Boolean = true
    override fun onAudioDeviceChanged(device: Int, set: MutableSet<Int>?, shouldSelect: Boolean) {}
    /**
     * Declared on this class, not the interface, so they are reachable only through this type or
     * its subclasses.
     */
    open fun onLowStorageSpaceWarning(availableSize: Long) {}
    open fun onAudioRecordingCompletion(filePath: String) {}
    open fun onAVRecordingCompletion(account: String, filePath: String) {}
}
