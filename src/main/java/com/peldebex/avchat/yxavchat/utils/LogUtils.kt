/*
 * Forwards the Yunxin call's logs and tracking events to LogManager, tagged with
 * YX_AV_CHAT_V1_NAME and, for most of them, YXManager's current chatId. Callers write
 * receiveAccount, sponsorData and extraData, and onEvent attaches them to each report it sends.
 * extraData is used only when the caller passes none. The timing and error methods pass their own
 * chatId and accounts straight through.
 */
package com.peldebex.avchat.yxavchat.utils

import com.netease.nimlib.sdk.NIMClient
import com.peldebex.avchat.manager.constant.CallStateEnum
import com.peldebex.avchat.manager.log.LogManager
import com.peldebex.avchat.manager.log.MLog
import com.peldebex.avchat.manager.log.RoomState
import com.peldebex.avchat.manager.repository.ChannelState
import com.peldebex.avchat.yxavchat.YXManager
import com.peldebex.avchat.yxavchat.YX_AV_CHAT_V1_NAME

/**
 * 云信通话的埋点与上报：带上当前通话（chatId）、账号与通道，交给 LogManager
 */
object LogUtils {
    /**
     * These values go with every event until set again.
     */
    @JvmField
    var receiveAccount: String? = null

    @JvmField
    var sponsorData: String? = null

    @JvmField
    var extraData: String? = null

    fun setExtraData(data: String?) {
        extraData = data
    }

    fun d(msg: String) {
        MLog.d(msg)
        // d goes through onEvent with isWriteLog left false, so the message reaches MLog once,
        // from the line above, and is not logged twice.
        onEvent("avChatLog", msg)
    }

    /**
     * 绑定云信通话 chatId 与业务房间号
     */
    fun roomId(chatId: String, roomId: String?) {
        // A null business room id skips the binding entirely, so nothing is reported.
        roomId?.let { LogManager.roomId(YX_AV_CHAT_V1_NAME, chatId, it) }
    }

    /**
     * Without the business room id the room is named by the current chatId it was bound to.
     */
    fun roomState(state: RoomState, roomId: String?) {
        LogManager.roomState(YX_AV_CHAT_V1_NAME, roomId ?: YXManager.currentChatId.toString(), state)
    }

    fun callQuality(qualityGrade: Int) {
        // The grade is sent as text, for example 3 becomes "3".
        LogManager.callQuality(YX_AV_CHAT_V1_NAME, YXManager.currentChatId.toString(), qualityGrade.toString())
    }

    fun errorUpload(code: String, msg: String?) {
        LogManager.errorUpload(YX_AV_CHAT_V1_NAME, YXManager.currentChatId.toString(), code, msg)
    }

    fun channelState(state: ChannelState) {
        LogManager.channelState(state, YX_AV_CHAT_V1_NAME)
    }

    fun errUpload(extra: String?, err: String?, chatId: Long?) {
        LogManager.errUpload(extra, err, chatId)
    }

    fun acceptTime(extra: String?, sendAccount: String?, receiveAccount: String?, chatId: Long?) {
        LogManager.acceptTime(extra, sendAccount, receiveAccount, chatId)
    }

    fun callTime(extra: String?, sendAccount: String?, receiveAccount: String?, chatId: Long?) {
        LogManager.callTime(extra, sendAccount, receiveAccount, chatId)
    }

    fun hangupTime(extra: String?, account: String?, videoTime: Long, chatId: Long?) {
        LogManager.hangupTime(extra, account, videoTime, chatId)
    }

    /**
     * Positional calls pass (event, value, extra data, call state, description). isWriteLog also
     * writes the event to the debug log.
     */
    fun onEvent(
        event: String,
        msg: String? = null,
        extraData: String? = null,
        callState: CallStateEnum? = CallStateEnum.INVALID,
        message: String? = null,
        isWriteLog: Boolean = false,
    ) {
        // With msg null the debug line is the event name followed by a space.
        if (isWriteLog) MLog.d("$event ${msg ?: ""}")
        // The extraData parameter shadows the field, so the field is named through LogUtils. A
        // null argument falls back to the value set by setExtraData. The NIM client's current
        // login status goes with each event.
        LogManager.onEvent(
            event,
            msg,
            extraData ?: LogUtils.extraData,
            callState,
            YXManager.currentChatId.toString(),
            YX_AV_CHAT_V1_NAME,
            message,
            YXManager.account,
            sponsorData,
            receiveAccount,
            NIMClient.getStatus().toString()
        )
    }
}
