package com.peldebex.avchat.manager.receiver

/**
 * The phone's own (not the network call's) state, as TelephonyManager reports it.
 */
enum class PhoneCallStateEnum {
    IDLE,
    RINGING,
    OFFHOOK
}
