package com.welletix.avchatkit.controll

/**
 * Each value maps to one sound file in AVChatSoundPlayer.play.
 */
enum class RingerTypeEnum {
    // 连接中
    CONNECTING,

    // 无应答
    NO_RESPONSE,
    // 忙
    PEER_BUSY,
    // 拒绝
    PEER_REJECT,
    // 来电
    RING,
}
