/*
 * Forwards call logs, room and channel states, quality grades and error codes to LogManager,
 * tagging each with "TRTC" and the current room id from TXManager. It also holds three nullable
 * strings (sponsor data, receive account and extra data) that are set through its setters and
 * attached to every onEvent report, so they should be set before events are sent for a call. d
 * writes to MLog and also reports an "avChatLog" event.
 */
package com.peldebex.avchat.txavchat.utils

import com.peldebex.avchat.manager.constant.CallStateEnum
import com.peldebex.avchat.manager.log.LogManager
import com.peldebex.avchat.manager.log.MLog
import com.peldebex.avchat.manager.log.RoomState
import com.peldebex.avchat.manager.repository.ChannelState
import com.peldebex.avchat.txavchat.TXManager
import com.tencent.imsdk.v2.V2TIMManager

object LogUtils {
    /**
     * These values stay until a setter overwrites them; nothing in this object clears them between
     * calls.
     */
    private var receiveAccount: String? = null
    private var sponsorData: String? = null
    private var extraData: String? = null
    fun d(msg: String) {
        MLog.d(msg)
        onEvent(
            "avChatLog",
            eventVal = msg.toString()
        )
    }

    fun roomState(state: RoomState) {
        LogManager.roomState(
            "TRTC",
            TXManager.currentRoomId.toString(),
            state
        )
    }

    /**
     * A null grade is sent as the string "null", because toString on a nullable Int returns that
     * text.
     */
    fun callQuality(qualityGrade: Int?) {
        LogManager.callQuality(
            "TRTC",
            TXManager.currentRoomId.toString(),
            qualityGrade.toString()
        )
    }

    fun errorUpload(code: String, msg: String?) {
        LogManager.errorUpload(
            "TRTC",
            TXManager.currentRoomId.toString(),
            code,
            msg
        )
    }

    fun channelState(state: ChannelState) {
        LogManager.channelState(state, "TRTC")
    }

    fun getSponsorData(): String?{
        return sponsorData
    }
    fun getReceiveAccount(): String?{
        return receiveAccount
    }

    fun getExtraData():String?{
        return extraData
    }


    fun setSponsorData(data: String?){
        sponsorData = data
    }
    fun setReceiveAccount(data: String?){
        receiveAccount = data
    }

    fun setExtraData(data: String?){
        extraData = data
    }

    /**
     * state defaults to INVALID rather than null, and the IM login status is read fresh from the
     * SDK each time an event is reported.
     */
    fun onEvent(
        eventId: String,
        eventVal: String? = null,
        extraData: String? = null,
        state: CallStateEnum? = CallStateEnum.INVALID,
        desc: String? = null,
    ) {
        LogManager.onEvent(
            eventId,
            eventVal,
            // falls back to the stored extra data when none is given
            extraData ?: LogUtils.extraData,
            state,
            TXManager.currentRoomId.toString(),
            "TRTC",
            desc,
            TXManager.account,
            sponsorData,
            receiveAccount,
            V2TIMManager.getInstance().loginStatus.toString()
        )
    }
}
