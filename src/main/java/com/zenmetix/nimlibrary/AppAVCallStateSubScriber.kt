package com.zenmetix.nimlibrary

interface AppAVCallStateSubScriber {
    /**
     * 通知状态
     * @param state 当前状态
     */
    fun notificationState(state: CallState)
    /**
     * Called by AVCallCenter.hangupAll on every registered subscriber.
     */
    fun hangup()
}
