/*
 * Handles incoming call invitations from the signaling SDK: it keeps only call data meant for this
 * account, asks the server for the room status, and rejects with a busy marker when the phone or
 * the app is already in a call. Otherwise it sends the inviter a receipt message and starts a
 * 24-second countdown that opens the call screen. The cancel, timeout and reject callbacks share
 * currentInviteID and isEnd with onReceiveNewInvitation. The countdown reads isEnd, so an end
 * signal for the tracked invitation stops the launch.
 */
package com.peldebex.avchat.txavchat

import android.text.TextUtils
import android.util.Log
import com.peldebex.avchat.manager.ext.GsonUtils
import com.peldebex.avchat.manager.ext.toJson
import com.peldebex.avchat.manager.log.LogManager
import com.peldebex.avchat.manager.net.HttpManager
import com.peldebex.avchat.manager.net.Results
import com.peldebex.avchat.manager.receiver.PhoneCallStateEnum
import com.peldebex.avchat.manager.receiver.PhoneCallStateObserver
import com.peldebex.avchat.manager.utils.LifecycleManager
import com.peldebex.avchat.txavchat.bean.AVChatData
import com.peldebex.avchat.txavchat.bean.MessageCustom
import com.peldebex.avchat.txavchat.ext.isCallingData
import com.peldebex.avchat.txavchat.ui.TXAVChatKitActivity
import com.peldebex.avchat.txavchat.utils.AVChatProfile
import com.peldebex.avchat.txavchat.utils.LogUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMSignalingListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 腾讯信令监听
 */
class V2TIMSignalingListenerImpl : V2TIMSignalingListener() {

    /**
     * One flag for the latest invitation. The cancel, timeout and reject callbacks set it only for
     * that invitation's ID, and a new invitation resets it as soon as it is received.
     */
    private var isEnd = false

    /**
     * ID of the latest invitation that passed the filters. It stays null until one passes, and
     * dropped invitations never change it.
     */
    private var currentInviteID: String? = null

    /**
     * 撤销通话邀请后
     */
    override fun onInvitationCancelled(inviteID: String?, inviter: String?, data: String?) {
        super.onInvitationCancelled(inviteID, inviter, data)
        // Before any invitation is tracked, a null inviteID equals the null currentInviteID and
        // sets the flag. The reset on the next tracked invitation clears it again.
        if (inviteID == currentInviteID) isEnd = true
    }

    /**
     * 有控制指令-邀请超时
     */
    override fun onInvitationTimeout(inviteID: String?, inviteeList: MutableList<String>?) {
        super.onInvitationTimeout(inviteID, inviteeList)
        // An end signal for an older invitation does not match, so it leaves the flag of the
        // current one untouched.
        if (inviteID == currentInviteID) isEnd = true
    }

    /**
     * 有控制指令-拒绝邀请后
     */
    override fun onInviteeRejected(inviteID: String?, invitee: String?, data: String?) {
        super.onInviteeRejected(inviteID, invitee, data)
        if (inviteID == currentInviteID) isEnd = true
    }

    /**
     * 收到邀请的时候调用
     */
    override fun onReceiveNewInvitation(
        inviteID: String?,
        inviter: String?,
        groupID: String?,
        inviteeList: MutableList<String>?,
        data: String?
    ) {
        super.onReceiveNewInvitation(inviteID, inviter, groupID, inviteeList, data)
        //过滤,只处理音视频通话的消息数据
        if (data == null || !data.isCallingData()) return

        //过滤不是我们这个被邀请的人
        if (inviteeList != null && !inviteeList.contains(TXManager.account)) return

        // The payload is parsed into an untyped mutable map. The busy branch later adds keys to it
        // and sends it back.
        val values = GsonUtils.INSTANCE.fromJson(data, MutableMap::class.java) as MutableMap<String, Any?>
        //通话已结束的消息不处理
        if (values.containsKey("call_end")) return

        val extra = values["zy_data"]?.toString()
        // A JSON number in an untyped map arrives as Double, so 1234.0 becomes 1234. A string or
        // missing room_id gives null.
        val roomId = (values["room_id"] as? Double)?.toInt()

        // Both zy_data and a numeric room_id are required, otherwise the invitation is dropped
        // before any tracking.
        if (extra.isNullOrEmpty() || roomId == null) return

        //埋点
        LogUtils.setSponsorData(inviter)
        //设置额外数据
        LogUtils.setExtraData(extra)
        LogManager.extraData = extra
        LogUtils.onEvent("videoService.acceptSourceDataInfo")

        // Tracked from receipt so that an end signal arriving during the room lookup still counts.
        currentInviteID = inviteID
        // Cleared here so that a flag left by the previous invitation cannot suppress this one.
        isEnd = false

        // The scope is not stored anywhere, so this coroutine is never cancelled from outside.
        // Only the countdown job is kept.
        CoroutineScope(Dispatchers.Main).launch {

            try {

                //房间状态为3或4时不处理

                val result = HttpManager.getRoomDetail("TRTC", roomId)
                when (result) {
                    is Results.Success -> {
                        // Status 3 or 4 ends handling silently. A null body or any other status
                        // falls through and the call proceeds.
                        if (result.data?.status == 3 || result.data?.status == 4) {
                            return@launch
                        }
                    }
                    else -> {}
                }

                // A failed lookup is only logged. The invitation is still handled as if the room
                // were open.
                if (result is Results.Failure) {
                    //埋点
                    LogUtils.onEvent(
                        "videoService.getRoomDetailApiError",
                        desc = "收到邀请的时候调的接口报错"
                    )
                }


                //判断手机系统电话状态
                if (PhoneCallStateObserver.stateEnum != PhoneCallStateEnum.IDLE || AVChatProfile.isAVChatting && inviteeList != null && inviteeList.contains(
                        TXManager.account
                    )
                ) {
                    //返回忙线
                    //埋点
                    LogUtils.onEvent(
                        "videoService.acceptLocalLinebusy",
                        "本地有通话BUSY，通话状态：${PhoneCallStateObserver.stateEnum},data.roomId:${roomId},currentChatId:${TXManager.currentRoomId}"
                    )


                    //添加版本号
                    values["version"] = 1
                    //通讯标识
                    values["line_busy"] = "line_busy"
                    // The reject payload is the original data plus version 1 and the line_busy
                    // marker. The condition reads as: phone not idle, OR (app already chatting AND
                    // the invitee list names this account).
                    val dataAdd = values.toJson()
                    V2TIMManager.getSignalingManager().reject(inviteID, dataAdd, object : V2TIMCallback {
                        override fun onSuccess() {
                            //埋点
                            LogUtils.onEvent(
                                "videoService.acceptRefuseSuccess",
                                "本地有通话BUSY，拒绝接听发送成功"
                            )
                        }

                        override fun onError(code: Int, desc: String) {
                            //埋点
                            LogUtils.onEvent(
                                "videoService.acceptRefuseFailed",
                                "本地有通话BUSY，拒绝接听发送失败$code---$desc"
                            )
                        }
                    })


                    return@launch

                } else if (LifecycleManager.getTopActivity() is TXAVChatKitActivity || AVChatProfile.isAVChatting) {
                    //已在通话页面或通话中，不再处理

                    //埋点
                    LogUtils.onEvent(
                        "aVChatControlCommandAlreadyOpen",
                        "TopActivity is TXAVChatKitActivity or float window is show,AVChatProfile.isAVChatting:${AVChatProfile.isAVChatting}"
                    )
                    // Reached only when the phone is idle. With a null invitee list, an ongoing
                    // call ends up here and is ignored without a reject being sent.
                    return@launch
                }


                // Both values are null when no extra-data parser is configured.
                val title = TXManager.config.avChatDataExtraParse?.getTitle(extra)
                var nickName = TXManager.config.avChatDataExtraParse?.getDisplayName(extra)

                //昵称为空时使用邀请id
                if (nickName.isNullOrEmpty()) {
                    // For example, an empty display name makes the screen show the invitation ID
                    // instead.
                    nickName = inviteID
                }


                //设置当前房间id
                TXManager.currentRoomId = roomId

                // This snapshot of the invitation is captured by the countdown block and passed to
                // the call screen.
                val avChatData = AVChatData(
                    inviteID, inviter, groupID, inviteeList, data, extra, roomId
                )



                LogUtils.onEvent("videoService.acceptInvitation")
                //发送自定义消息通知：已经收到
                val mCustom = MessageCustom()
                // These fields form the JSON receipt that tells the inviter this device got the
                // invitation.
                mCustom.businessID = "av_call"
                mCustom.content = "CUSTOM_MESSAGE_RECEIVED"
                mCustom.account = TXManager.account
                mCustom.type = "receive_video"
                mCustom.os = "android"
                val mMessage =
                    V2TIMManager.getMessageManager().createCustomMessage(mCustom.toJson().toByteArray())
                // Sent one-to-one to the inviter, to online users only, with no offline push info.
                V2TIMManager.getMessageManager().sendMessage(
                    mMessage,
                    inviter,
                    null,
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                    true,
                    null,
                    object : V2TIMSendCallback<V2TIMMessage?> {
                        override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                            //埋点
                            LogUtils.onEvent(
                                "videoService.acceptInvitationReceipt"
                            )
                        }

                        // A failed receipt is ignored and does not stop the countdown.
                        override fun onError(code: Int, desc: String?) {
                        }

                        override fun onProgress(progress: Int) {}
                    })

                //倒计时 24s，未在通话中且邀请未结束时启动通话页面
                TXManager.mCountdownJob?.cancel()
                TXManager.mCountdownJob = countDownCoroutines(24, this@launch, {

                    Log.d(
                        "onReceiveNewInvitation",
                        "AVChatProfile.isAVChatting=>${AVChatProfile.isAVChatting}"
                    )

                    // Both states are re-read each time this block runs, rather than taken from
                    // when the invitation arrived.
                    val isAvChatting = AVChatProfile.isAVChatting

                    if (isAvChatting || isEnd) {
                        // A call that has already started, or a cancel, timeout or reject for this
                        // invitation, stops the countdown without opening the screen.
                        TXManager.mCountdownJob?.cancel();
                    } else {
                        AVChatProfile.launchActivity(avChatData, title, nickName)
                    }
                }, {
                    Log.d("onReceiveNewInvitation", "onStart")
                }, {
                    Log.d("onReceiveNewInvitation", "onFinish")
                })


            } catch (e: Exception) {
                // Any exception from the lookup, busy check or message sending is only printed,
                // and the invitation is then dropped.
                e.printStackTrace()
            }
        }
    }
}
