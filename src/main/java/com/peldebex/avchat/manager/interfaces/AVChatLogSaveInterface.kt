package com.peldebex.avchat.manager.interfaces

/**
 * Only hangupTime defaults callId, to 0L when omitted; overrides inherit that default and cannot
 * redeclare it.
 */
interface AVChatLogSaveInterface {
    /**
     * 通话结束流程
     * @param extraData 1 数据
     * @param account 2 账号
     * @param videoTime 3 通话时长
     * @param callId 4 唯一标识
     */
    fun hangupTime(
        extraData: String?,
        account: String?,
        videoTime: Long?,
        callId: Long? = 0L,
    )

    /**
     * 通话接听流程
     * @param extraData 1 数据
     * @param sendAccount 2 拨出账号
     * @param receiveAccount 3 接收账号
     * @param callId 4 唯一标识
     */
    fun acceptTime(
        extraData: String?,
        sendAccount: String?,
        receiveAccount: String?,
        callId: Long?,
    )

    /**
     * 呼叫流程
     * @param extraData 1 数据
     * @param sendAccount 2 拨出账号
     * @param receiveAccount 3 接收账号
     * @param callId 4 唯一标识
     */
    fun callTime(
        extraData: String?,
        sendAccount: String?,
        receiveAccount: String?,
        callId: Long?,
    )


    /**
     * Generic event report; the map's keys and value types are set by callers.
     */
    fun onEvent(event: MutableMap<String, Any?>)

    /**
     * 视频通话错误上报
     * @param extraData 1 数据
     * @param err 2 错误
     * @param callId 3 唯一标识
     */
    fun errUpload(extraData: String?, err: String?, callId: Long?)
}
