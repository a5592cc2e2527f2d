package com.zenmetix.nimlibrary

/**
 * 音视频通话状态，由AVCallCenter.notificationAllState发给所有订阅者
 */
enum class CallState {
    Watting,
    Conneted,
    UnConnected,
    Refused,
    SelfRefused,
    HangUpSelf,
    HangUpOther,
    FinishReveicer
}
