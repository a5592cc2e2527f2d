/*
 * Lists the call situations that each choose a ringer sound.
 */
package com.peldebex.avchat.manager.utils

enum class RingerTypeEnum {
    CONNECTING,
    NO_RESPONSE,
    PEER_BUSY,
    PEER_REJECT,
    RING // 来电铃声
}
