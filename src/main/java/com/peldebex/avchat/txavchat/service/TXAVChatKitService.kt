/*
 * Runs one video call as a foreground service, driving V2TIM signaling (invite, accept, reject,
 * cancel) and the TRTC room that carries the media. onStartCommand reads the launch intent, posts
 * the foreground notification, then rings for an incoming invitation or sends an outgoing one. The
 * signaling listener enters the TRTC room when an acceptance arrives, and the TRTC listener marks
 * the call established once the remote user joins. UI clients bind through AVChatKitServiceBinder
 * and register OnStateChangeListener callbacks for join, camera and finish events. Both listeners
 * share the fields mIsInComingCall, mCurInviteID, roomId, extraData, isCallEstablished and
 * callTime, and the ending paths call finish(), after which onDestroy tears everything down and
 * reports VIDEO_END.
 */
package com.peldebex.avchat.txavchat.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.peldebex.avchat.manager.R
import com.peldebex.avchat.manager.beans.CallError
import com.peldebex.avchat.manager.constant.CallStateEnum
import com.peldebex.avchat.manager.constant.UserStatusEnum
import com.peldebex.avchat.manager.ext.GsonUtils
import com.peldebex.avchat.manager.ext.toJson
import com.peldebex.avchat.manager.log.RoomState
import com.peldebex.avchat.manager.repository.ChannelState
import com.peldebex.avchat.manager.utils.AVChatSoundPlayer
import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.manager.utils.ForegroundServiceNotification
import com.peldebex.avchat.manager.utils.IntentUtils
import com.peldebex.avchat.manager.utils.LifecycleManager
import com.peldebex.avchat.manager.utils.OnStateChangeListener
import com.peldebex.avchat.manager.utils.RingerTypeEnum
import com.peldebex.avchat.txavchat.TXManager
import com.peldebex.avchat.txavchat.bean.AVChatData
import com.peldebex.avchat.txavchat.ext.isCallingData
import com.peldebex.avchat.txavchat.notification.AVChatNotification
import com.peldebex.avchat.txavchat.ui.TXAVChatKitActivity
import com.peldebex.avchat.txavchat.utils.AVChatProfile
import com.peldebex.avchat.txavchat.utils.AVChatTimeoutObserver
import com.peldebex.avchat.txavchat.utils.LogUtils
import com.peldebex.avchat.txavchat.utils.Observer
import com.peldebex.avchat.txavchat.widgets.EasyFloatHelper
import com.lzf.easyfloat.permission.PermissionUtils
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSignalingListener
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import java.lang.ref.WeakReference

/**
 * 视频通话前台服务
 */
class TXAVChatKitService : Service() {
    /**
     * Created in onCreate and returned by onBind. onDestroy closes it and sets it to null, so a
     * client that still holds it can no longer reach this service through its weak reference.
     */
    private var binder: AVChatKitServiceBinder? = null
    private var trtcCloudListener: TRTCCloudListenerImpl? = null
    /**
     * Shared TRTC instance fetched in onCreate. registerObserves(false) destroys the shared
     * instance during onDestroy, so nothing should use this reference after teardown.
     */
    private var trtcCloud: TRTCCloud? = null

    /**
     * Receives TRTC room callbacks. It is an inner class so it can read and change the service's
     * call state directly. Most callbacks only log; room entry, remote join/leave and the camera
     * and microphone availability callbacks change state, notify listeners or end the service.
     */
    inner class TRTCCloudListenerImpl : TRTCCloudListener() {
        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            super.onError(errCode, errMsg, extraInfo)
            // An SDK error is logged and uploaded with its code turned into a string, but the call
            // is not ended here.
            LogUtils.onEvent("videoService.sdkError", "$errCode-->$errMsg", null, null, "sdk内部发生了错误")
            LogUtils.errorUpload("$errCode", errMsg)
        }

        override fun onWarning(warningCode: Int, warningMsg: String?, extraInfo: Bundle?) {
            super.onWarning(warningCode, warningMsg, extraInfo)
            LogUtils.onEvent("onWarning", "$warningCode-->$warningMsg")
        }

        override fun onEnterRoom(result: Long) {
            super.onEnterRoom(result)
            LogUtils.onEvent("TXService", "onEnterRoom>>>$result")
            // A positive result counts as success and zero or below as failure, which ends the
            // service for either role. Only the callee starts local audio here. The caller starts
            // it in onRemoteUserEnterRoom. A null mIsInComingCall takes the else branch.
            if (mIsInComingCall == true) {
                if (result > 0) {
                    // enter room success, start audio capturing and playing
                    trtcCloud?.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT)
                } else {
                    ContextUtils.context.toastMsg("进入房间失败，请稍后重试")
                    finish()
                }
            } else {
                if (result <= 0) {
                    ContextUtils.context.toastMsg("进入房间失败，请稍后重试")
                    finish()
                }
            }
        }

        override fun onExitRoom(reason: Int) {
            super.onExitRoom(reason)
            LogUtils.onEvent("TXService", "onExitRoom>>>$reason")
        }

        override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
            super.onFirstVideoFrame(userId, streamType, width, height)
            LogUtils.onEvent("onFirstVideoFrame", "$streamType")

        }

        override fun onRemoteUserEnterRoom(userId: String?) {
            super.onRemoteUserEnterRoom(userId)

            // Here a null mIsInComingCall falls into the else branch and is logged as the
            // accepting side.
            if (mIsInComingCall == false) { // 主叫
                LogUtils.onEvent("videoService.callTargetEnterRoom")
            } else {
                LogUtils.onEvent("videoService.acceptTargetEnterRoom")
            }

            // The call is treated as established when the peer joins the room, not when the
            // signaling acceptance arrives. Local audio is started again for both roles at this
            // point.
            trtcCloud?.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT)
            LogUtils.onEvent("TXService", "onRemoteUserEnterRoom>>>$userId")
            isCallEstablished = true
            // callTime is set only if it is still zero, so a start time pushed through the
            // binder's avChatChronometer is kept. For example, if it is 0 and elapsedRealtime is
            // 50000, callTime becomes 50000, and onDestroy later reports elapsedRealtime minus
            // 50000 as the call duration.
            if (callTime == 0L) callTime = SystemClock.elapsedRealtime()
            callEstablished(callTime)
            TXManager.observerCallState(
                extraData,
                CallStateEnum.VIDEO_CALLING
            )
            LogUtils.roomState(RoomState.CALLING)
            // remoteId is stored only for a user other than this account. onRemoteUserLeaveRoom
            // and showCallingFloatWindow both rely on it.
            if (TXManager.account != userId) {
                remoteId = userId
            }
            avChatUserJoined(userId)
        }

        override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
            super.onRemoteUserLeaveRoom(userId, reason)
            if (mIsInComingCall == false) {
                LogUtils.onEvent(
                    "videoService.callTargetLeaveRoom",
                    reason.toString()
                )
            } else {
                LogUtils.onEvent("videoService.acceptTargetLeaveRoom")
            }

            // Only the departure of the recorded remote user ends the call. If remoteId was never
            // set, a leaving non-null user does not trigger finish.
            if (userId == remoteId) {
                finish()
            }
        }

        override fun onNetworkQuality(
            localQuality: TRTCCloudDef.TRTCQuality?,
            remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?
        ) {
            super.onNetworkQuality(localQuality, remoteQuality)
            // Network quality is uploaded and logged only; a poor score never changes call state.
            LogUtils.callQuality(localQuality?.quality)
            LogUtils.onEvent(
                "videoService.networkQuality",
                localQuality?.quality.toString(),
                null,
                null,
                "网络质量"
            )
        }

        override fun onRecvCustomCmdMsg(
            userId: String?,
            cmdID: Int,
            seq: Int,
            message: ByteArray?
        ) {
            super.onRecvCustomCmdMsg(userId, cmdID, seq, message)
            LogUtils.onEvent("onRecvCustomCmdMsg", "$cmdID-->$seq")
        }

        override fun onConnectionLost() {
            super.onConnectionLost()
            LogUtils.onEvent("onConnectionLost")
        }

        override fun onTryToReconnect() {
            super.onTryToReconnect()
            LogUtils.onEvent("onTryToReconnect")
        }

        override fun onConnectionRecovery() {
            super.onConnectionRecovery()
            LogUtils.onEvent("onConnectionRecovery")
        }
        // 第一帧显示
        override fun onSendFirstLocalVideoFrame(streamType: Int) {
            super.onSendFirstLocalVideoFrame(streamType)
            // The caller and callee success events fire when the first local frame is sent,
            // whether or not the peer has joined yet.
            if (mIsInComingCall == false) {
                LogUtils.onEvent("videoService.callSucceeded")
            } else {
                LogUtils.onEvent("videoService.acceptSucceeded")
            }

            LogUtils.onEvent("onSendFirstLocalVideoFrame", "$streamType")
        }

        override fun onUserVideoAvailable(userId: String?, available: Boolean) {
            super.onUserVideoAvailable(userId, available)
            LogUtils.onEvent("TXService", "onUserVideoAvailable>>>$userId---$available--$isIMEstablish")
            // Toasts appear only after isIMEstablish is set, so camera changes before the call is
            // accepted stay silent. Listener and float-window updates run only while AVChatProfile
            // reports a call. Turning the camera on passes userId so the remote view can be bound.
            // Turning it off passes no id and shows the cover view.
            if (available) {
                if (isIMEstablish) {
                    toastMsg("对方打开了摄像头")
                }
                if (AVChatProfile.isAVChatting()) {
                    avChatHandleCallControl(true, userId)
                    easyFloatHelper?.showCallingView(userId)
                }
            } else {
                if (isIMEstablish) {
                    toastMsg("对方关闭了摄像头")
                }

                if (AVChatProfile.isAVChatting()) {
                    avChatHandleCallControl(false)
                    easyFloatHelper?.showCoverView()
                }

            }

        }

        override fun onUserAudioAvailable(userId: String?, available: Boolean) {
            super.onUserAudioAvailable(userId, available)
            LogUtils.onEvent(
                "TXService",
                "onUserAudioAvailable>>>$userId，$available"
            )
            // Microphone changes only produce a toast, and only once isIMEstablish is set. No
            // listener is told.
            if (isIMEstablish) {
                if (available) {
                    toastMsg("对方打开了麦克风")
                } else {
                    toastMsg("对方关闭了麦克风")
                }
            }
        }
    }

    /**
     * Handles invitation signals for this call. Before changing state, the handlers filter signals
     * by mCurInviteID, by isCallingData on the payload, or by both. The outcomes they act on end
     * with finish().
     */
    inner class V2TIMSignalingListenerImpl : V2TIMSignalingListener() {

        override fun onInvitationCancelled(
            inviteID: String?,
            inviter: String?,
            data: String?
        ) {
            super.onInvitationCancelled(inviteID, inviter, data)
            LogUtils.onEvent("TXService", "onInvitationCancelled")
            // Ringing stops on any cancellation, because the invite ID check only comes after this
            // line.
            AVChatSoundPlayer.stop()
            if (mCurInviteID == inviteID
            ) {
                // When the canceller is this account itself, only the invalid-channel toast is
                // shown. Otherwise the peer's hang-up is reported, and isCallEstablished picks the
                // calling or connecting end state.
                if (inviter == TXManager.account) {
                    ContextUtils.context.toastMsg(com.peldebex.avchat.txavchat.R.string.avchat_invalid_channel_id)
                } else {
                    if (mIsInComingCall == false) {
                        LogUtils.onEvent("videoService.callCancelAuto")
                    }
                    TXManager.observerCallState(
                        extraData,
                        if (isCallEstablished == true) CallStateEnum.VIDEO_CALLING_HANGUPOTHER_END else CallStateEnum.VIDEO_CONNECTING_HANGUPOTHER_END
                    )
                    LogUtils.roomState(RoomState.END)
                    ContextUtils.context.toastMsg("对方已挂断")
                }
                finish()
            }
        }

        override fun onInvitationTimeout(
            inviteID: String?,
            inviteeList: MutableList<String>?
        ) {
            super.onInvitationTimeout(inviteID, inviteeList)
            // These caller-side events are logged before the invite ID filter below, so they fire
            // for any timeout that reaches this listener.
            if (mIsInComingCall == false) {
                LogUtils.onEvent(
                    "videoService.callingTimeOut",
                    "onInvitationTimeout",
                    null,
                    null,
                    "通话超时的回调"
                )
                LogUtils.onEvent(
                    "videoService.callCancelAuto",
                    null,
                    null,
                    null,
                    "对方无人响应，呼叫被取消"
                )
            }
            if (inviteID != mCurInviteID) {
                return //过滤非当前通话邀请
            }
            AVChatSoundPlayer.stop()
            TXManager.observerCallState(
                extraData,
                CallStateEnum.VIDEO_CONNECTING_TIMEOUT_END
            )
            LogUtils.roomState(RoomState.END)
            if (!inviteID.equals(mCurInviteID)) {
                return
            }
            // For the current invitation: a callee whose call never became established gets a
            // missed-call notification. Every other case gets the "peer may be offline" toast. For
            // example, a caller with no answer sees the toast and the service finishes.
            if (mIsInComingCall == true && isCallEstablished == false) {
                activeMissCallNotifier()
            } else {
                ContextUtils.context.toastMsg("对方可能不在线，请稍后重试～")
            }
            LogUtils.onEvent("videoService.callNoAnswer")
            finish()
        }

        override fun onInviteeAccepted(inviteID: String?, invitee: String?, data: String?) {
            super.onInviteeAccepted(inviteID, invitee, data)
            LogUtils.onEvent("TXService", "onInviteeAccepted")
            data?.let { it ->
                if (it.isCallingData()) {
                    AVChatSoundPlayer.stop()

                    // Goes ahead when this side has accepted (isReceived), or when the accepter is
                    // someone other than this account, meaning the peer accepted our outgoing
                    // call. If this account accepted but isReceived is false, the acceptance came
                    // from outside this service, so the service toasts and finishes. The invite ID
                    // is not checked here.
                    if (isReceived || invitee != TXManager.account) {
                        isIMEstablish = true
                        LogUtils.onEvent("videoService.callTargetAccept")
                        trtcCloud?.setVideoEncoderParam(getVideoEncParam())
                        val trtcParams = TRTCCloudDef.TRTCParams()
                        trtcParams.sdkAppId = TXManager.sdkAppID
                        trtcParams.userId = TXManager.account
                        // A null roomId enters room 0.
                        trtcParams.roomId = roomId ?: 0
                        trtcParams.userSig = TXManager.token
                        trtcCloud?.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)
                        return
                    }
                    ContextUtils.context.toastMsg("视频已在其他端处理")
                    finish()
                }
            }
        }

        override fun onInviteeRejected(inviteID: String?, invitee: String?, data: String?) {
            super.onInviteeRejected(inviteID, invitee, data)
            LogUtils.onEvent("TXService", "onInviteeRejected")

            // Rejections with no payload, a non-call payload, or a different invite ID are ignored
            // without finishing.
            if (data == null || !data.isCallingData()) {
                return
            }
            if (mCurInviteID != inviteID) {
                return //过滤非当前通话邀请
            }
            // If the rejecter is this account, no state is reported, but finish below still runs.
            // Otherwise the payload is parsed to pick a reason. "line_busy" plays the busy tone.
            // "zy_video_code" equal to the value doNoPermission sends shows the no-permission
            // toast. Any other "zy_video_code" value only finishes. No such key is treated as an
            // ordinary rejection.
            if (invitee != TXManager.account
            ) {
                LogUtils.roomState(RoomState.END)
                var data1 = GsonUtils.INSTANCE.fromJson(data, MutableMap::class.java)
                if (data1.containsKey("line_busy")) {
                    AVChatSoundPlayer.stop()
                    AVChatSoundPlayer.play(RingerTypeEnum.PEER_BUSY)
                    TXManager.observerCallState(
                        extraData,
                        CallStateEnum.VIDEO_CALLING_HANGUPOTHER_BUSY
                    )
                    ContextUtils.context.toastMsg(com.peldebex.avchat.txavchat.R.string.avchat_peer_busy)
                    if (mIsInComingCall == false) {
                        LogUtils.onEvent(
                            "videoService.callCancelAuto",
                            null,
                            null,
                            null,
                            "对方正在通话中，呼叫被取消"
                        )
                    }
                } else {
                    if (data1.containsKey("zy_video_code")) {
                        if (data1["zy_video_code"] == "10001") {
                            AVChatSoundPlayer.stop()
                            AVChatSoundPlayer.play(RingerTypeEnum.PEER_REJECT)
                            TXManager.observerCallState(
                                extraData,
                                CallStateEnum.VIDEO_CONNECTING_HANGUPOTHER_END
                            )
                            ContextUtils.context.toastMsg(com.peldebex.avchat.txavchat.R.string.avchat_call_no_permission)
                            if (mIsInComingCall == false) {
                                LogUtils.onEvent(
                                    "videoService.callCancelAuto",
                                    null,
                                    null,
                                    null,
                                    "对方权限未开启，呼叫被取消"
                                )
                            }
                        }
                    } else {
                        LogUtils.onEvent("videoService.callTargetReject")
                        if (mIsInComingCall == false) {
                            LogUtils.onEvent(
                                "videoService.callCancelAuto",
                                null,
                                null,
                                null,
                                "对方拒绝接听，呼叫被取消"
                            )
                        }
                        AVChatSoundPlayer.stop()
                        AVChatSoundPlayer.play(RingerTypeEnum.PEER_REJECT)
                        TXManager.observerCallState(
                            extraData,
                            CallStateEnum.VIDEO_CONNECTING_HANGUPOTHER_END
                        )
                        ContextUtils.context.toastMsg(com.peldebex.avchat.txavchat.R.string.avchat_call_reject)
                    }
                }
            }
            finish()
        }

        /**
         * Here an invitation is used as an in-call control message rather than a new call. A
         * calling-data invitation that carries "call_end" ends the current call. doHangUp sends
         * this kind of invitation. The invite ID is not checked.
         */
        override fun onReceiveNewInvitation(
            inviteID: String?,
            inviter: String?,
            groupID: String?,
            inviteeList: MutableList<String>?,
            data: String?
        ) {
            LogUtils.onEvent("TXService", "onReceiveNewInvitation")
            data?.let { it ->
                if (!it.isCallingData()) {
                    return
                }
                // A null inviteeList makes the expression null, which is not false, so the message
                // is accepted. A list that lacks this account yields false and is ignored.
                if (inviteeList?.contains(TXManager.account) != false) {
                    var data1 = GsonUtils.INSTANCE.fromJson(data, MutableMap::class.java)
                    if (data1.containsKey("call_end")) {
                        TXManager.observerCallState(
                            extraData,
                            CallStateEnum.VIDEO_CALLING_HANGUPOTHER_END
                        )
                        ContextUtils.context.toastMsg(com.peldebex.avchat.txavchat.R.string.avchat_invalid_channel_id)
                        LogUtils.onEvent(
                            "videoService.target_hangup_call",
                            null,
                            null,
                            null,
                            "对方挂断"
                        )
                        LogUtils.roomState(RoomState.END)
                        manualHangUp()
                    }
                }
            }
        }
    }

    /**
     * Gives bound UI clients control of the call. It holds the service only through a weak
     * reference. After onClose or garbage collection the service-side calls do nothing, but the
     * static calls to AVChatSoundPlayer, TXManager and LogUtils still run.
     */
    class AVChatKitServiceBinder(service: TXAVChatKitService?) : Binder() {
        private var weakReference: WeakReference<TXAVChatKitService>? =
            WeakReference<TXAVChatKitService>(service)

        fun avChatHangup() {
            // doHangUp calls finish(), which only asks the service to stop. onDestroy runs later,
            // so isCallEstablished and extraData are still readable when the end state is chosen
            // just below.
            weakReference?.get()?.doHangUp()
            AVChatSoundPlayer.stop()

            TXManager.observerCallState(
                weakReference?.get()?.extraData,
                if (weakReference?.get()?.isCallEstablished == true) CallStateEnum.VIDEO_CALLING_HANGUP_END else CallStateEnum.VIDEO_CONNECTING_HANGUP_END
            )
            LogUtils.roomState(RoomState.END)
        }

        fun avChatNotification(){
            weakReference?.get()?.activeCallingNotifier()
        }

        fun showCallingFloatWindow() {
            weakReference?.get()?.showCallingFloatWindow()
        }

        fun showConnectingFloatWindow() {
            weakReference?.get()?.showConnectingFloatWindow()
        }

        fun avChatChronometer(time: Long?) {
            // A null time stores 0, so onRemoteUserEnterRoom or onStartCommand later sets a fresh
            // start time.
            weakReference?.get()?.callTime = time ?: 0
        }

        fun isCallEstablished(): Boolean {
            return weakReference?.get()?.isCallEstablished ?: false
        }

        /**
         * 注册状态监听器
         */
        fun registerOnStateChangeListener(listener: OnStateChangeListener?) {
            // listenList is an ArrayList created in onCreate, so registering the same listener
            // twice delivers each event twice. Calls made before onCreate or after the reference
            // is cleared are dropped.
            listener?.let {
                weakReference?.get()?.listenList?.add(it)
            }
        }

        /**
         * 移除状态监听器
         */
        fun unregisterOnStateChangeListener(listener: OnStateChangeListener?) {
            listener?.let {
                weakReference?.get()?.listenList?.remove(it)
            }
        }

        fun onClose() {
            // Called from onDestroy. Afterwards get() cannot reach the service, even if the client
            // keeps this binder.
            weakReference?.clear()
            weakReference = null
        }

        fun refuse() {
            AVChatSoundPlayer.stop()
            weakReference?.get()?.doRefuseCall()
            TXManager.observerCallState(
                weakReference?.get()?.extraData,
                CallStateEnum.VIDEO_CONNECTING_HANGUP_END
            )
            LogUtils.roomState(RoomState.END)
        }

        fun receive() {
            // Accepts only when neither flag is set. doReceiveCall resets isInReceiving before it
            // returns, so in practice isIMEstablish is what blocks a second tap, and that tap
            // shows the "in switch" message instead.
            if (weakReference?.get()?.isInReceiving != true && weakReference?.get()?.isIMEstablish != true
            ) {
                AVChatSoundPlayer.stop()
                weakReference?.get()?.doReceiveCall()
            }else weakReference?.get()?.toastMsg(weakReference?.get()?.resources?.getString(com.peldebex.avchat.txavchat.R.string.avchat_in_switch))
        }

        fun noPermission() {
            AVChatSoundPlayer.stop()
            // Sends a reject whose payload makes the caller's onInviteeRejected show the
            // no-permission toast. The local end state is always the connecting hang-up.
            weakReference?.get()?.doNoPermission()
            TXManager.observerCallState(
                extraData = weakReference?.get()?.extraData,
                CallStateEnum.VIDEO_CONNECTING_HANGUP_END
            )
            LogUtils.roomState(RoomState.END)
        }

        fun onStartCommand() {
            // Runs the private start logic, which reads the intent stored by the framework's
            // onStartCommand. It covers starts where key_is_fullscreen skipped that logic.
            weakReference?.get()?.onStartCommand()
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onCreate() {
        // Order matters here. Both listener objects must exist before registerObserves(true)
        // attaches them, and listenList must exist before any callback fans out. The timeout
        // observer is registered while mIsInComingCall still holds its default false, because
        // parseIntent runs later in onStartCommand.
        super.onCreate()
        foregroundServiceNotification = ForegroundServiceNotification(this)
        taskStartTime = System.currentTimeMillis()
        v2TIMSignalingListener = V2TIMSignalingListenerImpl()
        trtcCloudListener = TRTCCloudListenerImpl()
        trtcCloud = TRTCCloud.sharedInstance(this).apply {
            this?.setGSensorMode(2)
        }

        binder = AVChatKitServiceBinder(this)
        listenList = ArrayList()
        AVChatTimeoutObserver.getInstance()
            .observeTimeoutNotification(timeoutObserver, true, mIsInComingCall == true)
        notifier = AVChatNotification(this)

        // The float helper gets the TRTC instance fetched just above. It receives its intent later
        // in onStartCommand.
        easyFloatHelper = EasyFloatHelper(trtcCloud)
        registerObserves(true)
        TXManager.mCountdownJob?.cancel()

        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener)
        LogUtils.onEvent("tx_avchat_service_create", "time:${System.currentTimeMillis() - taskStartTime}")
    }


    override fun onDestroy() {
        // For an incoming call, the inviter's one-to-one messages are marked read. releaseVideo
        // exits the room before registerObserves(false) destroys the shared TRTC instance. The
        // duration event is logged only when callTime is non-zero. Sound is stopped for a callee,
        // or for a call that never became established.
        super.onDestroy()


        V2TIMManager.getMessageManager().removeAdvancedMsgListener(advancedMsgListener)
        if (mIsInComingCall == true) {
            avChatData?.inviter?.let {
                V2TIMManager.getMessageManager().markC2CMessageAsRead(it, null)
            }
        }

        AVChatTimeoutObserver.getInstance()
            .observeTimeoutNotification(timeoutObserver, false, mIsInComingCall == true)
        releaseVideo()
        registerObserves(false)
        cancelCallingNotifier()
        avChatFinishActivity()
        if (callTime != 0L) {
            LogUtils.onEvent(
                "videoService.connectTime",
                (SystemClock.elapsedRealtime() - callTime).toString(),
                null,
                null,
                "上报通话时长"
            )
        }

        if (isCallEstablished == false || mIsInComingCall == true) {
            AVChatSoundPlayer.stop()
        }
        callTime = 0
        isCallEstablished = false
        // The flags are reset and the chatting state is cleared, so a later start of the service
        // begins a new call instead of taking the early-return branch of onStartCommand.
        AVChatProfile.setAVChatting(false)
        TXManager.observerCallState(
            extraData,
            CallStateEnum.VIDEO_END
        )
        LogUtils.roomState(RoomState.END)
        listenList?.clear()
        easyFloatHelper?.onClose()
        easyFloatHelper = null
        binder?.onClose()
        binder = null
        v2TIMSignalingListener = null
        LogUtils.channelState(ChannelState.ONLINE)
    }

    /**
     * Wall-clock milliseconds at onCreate; used only to log elapsed times for the start steps.
     */
    private var taskStartTime = 0L
    /**
     * Business payload. A caller takes it from the intent's "extraData", and a callee takes it
     * from the "zy_data" entry of the invitation data. It is passed to every observerCallState
     * call and into each outgoing signaling map.
     */
    private var extraData: String? = null
    /**
     * Last start intent that was not a stop request. onStartCommand() reads it, possibly later
     * through the binder.
     */
    private var intent: Intent? = null
    /**
     * Only logs an accept timeout for the callee. It does not end the call.
     */
    private var timeoutObserver: Observer<Int> = object : Observer<Int> {
        override fun onEvent(t: Int?) {
            if (mIsInComingCall == true) {
                LogUtils.onEvent("videoService.acceptTimeOut")
            }

        }

    }

    /**
     * This helper and the others that loop over listenList forward one event to each registered
     * listener in order. They do nothing when listenList is null.
     */
    private fun avChatFinishActivity() {
        listenList?.forEach {
            it.avChatFinishActivity()
        }
    }

    private fun avChatHandleCallControl(cameraState: Boolean?, remoteId: String? = null) {
        listenList?.forEach {
            it.avChatHandleCallControl(cameraState = cameraState, remoteId = remoteId)
        }
    }

    private fun avChatUserJoined(joinAccount: String?) {
        listenList?.forEach {
            it.avChatUserJoined(joinAccount)
        }
    }

    private fun activeCallingNotifier() {
        // The notifier needs init from onStartCommand before these toggles have content to show.
        // The missed-call notification is only ever turned on here.
        notifier?.activeCallingNotification(true)
    }

    private fun cancelCallingNotifier() {
        notifier?.activeCallingNotification(false)
    }

    private fun activeMissCallNotifier() {
        notifier?.activeMissCallNotification(true)

    }

    private fun callEstablished(time: Long?) {
        listenList?.forEach {
            it.callEstablished(time)
        }
    }

    private fun showCallingFloatWindow() {
        // remoteId is null until the peer has joined the room.
        easyFloatHelper?.showCallingView(remoteId)
    }

    private fun showConnectingFloatWindow() {
        easyFloatHelper?.showConnectingView()
    }

    private fun unbindService() {
        // Called from finish, so bound UI is told to unbind before the service stops itself.
        listenList?.forEach {
            it.unbindService()
        }
    }

    /**
     * Peer account for an outgoing call. doOutgoingCall invites it, and an established caller's
     * doHangUp sends "call_end" to it.
     */
    private var receiverId: String? = null
    private var displayName: String? = null
    private var remoteId: String? = null
    private var callTime: Long = 0
    private var listenList: ArrayList<OnStateChangeListener>? = null
    /**
     * Null when the start intent or its extras are missing, because of the safe calls in
     * parseIntent. Many branches test for == true or == false, so null matches neither.
     */
    private var mIsInComingCall: Boolean? = false
    private var isCallEstablished: Boolean? = false
    private var isInReceiving: Boolean? = false
    /**
     * Guard so that releaseVideo stops preview and audio and exits the room at most once.
     */
    private var isReleasedVideo: Boolean? = false // 是否释放过音视频推流
    /**
     * getInt yields 0 when extras exist but the key is absent, and null when there are no extras.
     */
    private var roomId: Int? = null
    private var avChatData: AVChatData? = null
    private var easyFloatHelper: EasyFloatHelper? = null
    /**
     * Set from invite's return value for an outgoing call, or from avChatData for an incoming one.
     * Signaling handlers compare against it.
     */
    private var mCurInviteID: String? = null
    private var notifier: AVChatNotification? = null
    private var isReceived: Boolean = false // 本端是否已接听
    private var isIMEstablish: Boolean = false
    private var foregroundServiceNotification: ForegroundServiceNotification? = null
    private var v2TIMSignalingListener: V2TIMSignalingListenerImpl? = null

    /**
     * Registration attaches both listeners. Unregistration also destroys the shared TRTC instance,
     * so it must come after releaseVideo.
     */
    private fun registerObserves(register: Boolean) {
        if (register) {
            trtcCloud?.setListener(trtcCloudListener)
            V2TIMManager.getSignalingManager().addSignalingListener(v2TIMSignalingListener)
        } else {
            V2TIMManager.getSignalingManager().removeSignalingListener(v2TIMSignalingListener)
            trtcCloud?.setListener(null)
            TRTCCloud.destroySharedInstance()
        }
    }

    private fun releaseVideo() {
        if (isReleasedVideo == true) {
            return
        }
        isReleasedVideo = true
        trtcCloud?.stopLocalPreview()
        trtcCloud?.stopLocalAudio()
        trtcCloud?.exitRoom()
    }


    /**
     * 呼出
     */
    private fun doOutgoingCall(account: String?) {
        // The payload carries extraData, roomId and TYPE_VIDEO_CALL. The peer's signaling layer
        // then sees calling data and knows which room to enter. The same room ID is used when this
        // side enters after acceptance.
        LogUtils.onEvent("TXService", "doOutgoingCall:roomId:$roomId")
        LogUtils.channelState(ChannelState.BUSY)
        var map = mutableMapOf(
            "zy_data" to extraData,
            "room_id" to roomId,
            "call_type" to TYPE_VIDEO_CALL,
            "version" to 1
        )
        // mCurInviteID comes from invite's return value at once, before the callback, so later
        // signals can be matched. TIME_OUT_COUNT is passed as the timeout, and when it expires
        // onInvitationTimeout ends the call.
        mCurInviteID = V2TIMManager.getSignalingManager().invite(
            account,
            map.toJson(),
            true,
            null,
            TIME_OUT_COUNT,
            object : V2TIMCallback {
                override fun onSuccess() {
                    LogUtils.onEvent("videoService.callLocalSuccess")
                    LogUtils.onEvent("TXService", "doOutgoingCall>>>邀请发送成功")
                }

                override fun onError(code: Int, desc: String?) {
                    LogUtils.onEvent("videoService.callFailure",
                        null,
                        null,
                        null,
                        "邀请发送失败,code:$code,desc:$desc")
                    TXManager.observerCallState(extraData,
                        CallStateEnum.VIDEO_CALL_FAILURE,
                        CallError(1000, "邀请发起失败"))
                    // Only these specific error codes additionally report KICK_BY_OTHER_CLIENT.
                    // Every failure reports VIDEO_CALL_FAILURE, shows a toast and finishes.
                    if (code == 20002 || code == 6014 || code == 6026 || code == 6206 || code == 6208) {
                        TXManager.observerUserState(UserStatusEnum.KICK_BY_OTHER_CLIENT)
                    }
                    toastMsg("发起失败，请稍后重试")
                    finish()
                }
            })
    }

    /**
     * 接受
     */
    private fun doReceiveCall() {
        // accept is asynchronous, and this method enters the TRTC room without waiting for its
        // result. A failed accept is only logged. isInReceiving is therefore true only for the
        // duration of this method.
        isReceived = true
        isInReceiving = true
        LogUtils.onEvent("videoService.acceptStart")
        V2TIMManager.getSignalingManager().accept(avChatData?.inviteID, avChatData?.data,object : V2TIMCallback {
            override fun onSuccess() {
                LogUtils.onEvent("videoService.acceptSuccess")
                LogUtils.onEvent("TXService", "doReceiveCall>>>接听发送成功")
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.onEvent(
                    "videoService.acceptFailed",
                    null,
                    null,
                    null,
                    "接听发送失败" + code + "---" + desc
                )
                LogUtils.onEvent("TXService", "doReceiveCall>>>接听发送失败")
            }
        })
        isInReceiving = false
        isIMEstablish = true
        trtcCloud?.setVideoEncoderParam(getVideoEncParam())
        //进入实时音视频房间
        val trtcParams = TRTCCloudDef.TRTCParams()
        trtcParams.sdkAppId = TXManager.sdkAppID
        trtcParams.userId = TXManager.account
        trtcParams.roomId = roomId ?: 0
        trtcParams.userSig = TXManager.token
        trtcCloud?.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)
        LogUtils.channelState(ChannelState.BUSY)
    }

    /**
     * 拒绝
     */
    private fun doRefuseCall() {
        // 发送拒绝邀请
        V2TIMManager.getSignalingManager().reject(avChatData?.inviteID, avChatData?.data,object : V2TIMCallback {
            // Both outcomes finish, so the service stops whether or not the rejection was
            // delivered.
            override fun onSuccess() {
                LogUtils.onEvent("videoService.acceptRefuseSuccess",
                    "doRefuseCall>>>拒绝接听发送成功")
                finish()
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.onEvent("videoService.acceptRefuseFailed",
                    "doRefuseCall>>>拒绝接听发送失败" + code + "---" + desc)
                finish()
            }
        })

    }

    /**
     * 未打开权限的拒绝
     */
    private fun doNoPermission() {
        // 发送拒绝邀请
        val map = mutableMapOf(
            "zy_data" to extraData,
            "room_id" to roomId,
            "call_type" to TYPE_VIDEO_CALL,
            "call_end" to callTime,
            "zy_video_code" to "10001",
            "version" to 1
        )
        // The payload adds "call_end" with the current callTime and the "zy_video_code" value that
        // the caller's onInviteeRejected matches. Either result finishes the service.
        V2TIMManager.getSignalingManager().reject(avChatData?.inviteID, map.toJson(), object : V2TIMCallback {
            override fun onSuccess() {
                LogUtils.onEvent("videoService.acceptRefuseSuccess",
                    "doNoPermission>>>未开启权限接听发送成功")
                finish()
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.onEvent("videoService.acceptRefuseFailed",
                    "doNoPermission>>>未开启权限接听发送失败" + code + "---" + desc)
                finish()
            }
        })
    }

    /**
     * 挂断
     */
    private fun doHangUp() {
        // Picks one of three signals. A callee sends a new invitation with "call_end" and timeout
        // 0 to the inviter, which the peer's onReceiveNewInvitation treats as hang-up. An
        // established caller sends the same to receiverId. A caller whose call was not yet
        // established cancels mCurInviteID. finish() runs straight away, without waiting for any
        // callback.
        AVChatSoundPlayer.stop()
        if (mIsInComingCall == true) {//来电被叫方
            val map = mutableMapOf(
                "zy_data" to extraData,
                "room_id" to roomId,
                "call_type" to TYPE_VIDEO_CALL,
                "call_end" to callTime,
                "version" to 1
            )
            V2TIMManager.getSignalingManager().invite(
                avChatData?.inviter,
                map.toJson(),
                true,
                null,
                0,
                object : V2TIMCallback {
                    override fun onSuccess() {
                        LogUtils.onEvent("videoService.callCancelSuccess",
                            "doHangUp>>>取消发送成功")
                    }

                    override fun onError(code: Int, desc: String?) {
                        LogUtils.onEvent("videoService.callCancelFailed",
                            "doHangUp>>>取消发送失败" + code + "---" + desc)
                    }
                })
        } else {
            if (isCallEstablished == true) {//正在通话中
                val map = mutableMapOf(
                    "zy_data" to extraData,
                    "room_id" to roomId,
                    "call_type" to TYPE_VIDEO_CALL,
                    "call_end" to callTime,
                    "version" to 1
                )
                V2TIMManager.getSignalingManager().invite(
                    receiverId,
                    map.toJson(),
                    true,
                    null,
                    0,
                    object : V2TIMCallback {
                        override fun onSuccess() {
                            LogUtils.onEvent(
                                "videoService.hangUpSuccess",
                                "doHangUp>>>挂断发送成功"
                            )
                        }

                        override fun onError(code: Int, desc: String?) {
                            LogUtils.onEvent(
                                "videoService.hangUpFailed",
                                "doHangUp>>>挂断发送失败" + code + "---" + desc
                            )
                        }
                    })
            } else {
                val map = mutableMapOf(
                    "zy_data" to extraData,
                    "room_id" to roomId,
                    "call_type" to TYPE_VIDEO_CALL,
                    "version" to 1
                )
                V2TIMManager.getSignalingManager().cancel(
                    mCurInviteID,
                    map.toJson(),
                    object : V2TIMCallback {
                        override fun onSuccess() {
                            LogUtils.onEvent(
                                "videoService.callCancelSuccess",
                                "doHangUp>>>取消发送成功"
                            )
                        }

                        override fun onError(code: Int, desc: String?) {
                            LogUtils.onEvent(
                                "videoService.callCancelFailed",
                                "doHangUp>>>取消发送失败" + code + "---" + desc
                            )
                        }
                    })
            }
        }
        finish()
    }

    private fun manualHangUp() {
        finish()
    }

    /**
     * Listeners unbind, the foreground notification is removed and a stop is requested. onDestroy
     * performs the actual teardown afterwards.
     */
    private fun finish() {
        LogUtils.onEvent("TXService", "TXServiceFinish")
        unbindService()
        stopForeground(true)
        stopSelf()
    }

    private fun parseIntent(intent: Intent?) {
        // For example, an intent with KEY_IN_CALLING true reads avChatData from KEY_CALL_CONFIG.
        // extraData then comes from its "zy_data" entry, and stays null when the data is missing
        // or is not calling data. A caller reads KEY_ACCOUNT and "extraData" instead. A null flag
        // runs neither branch.
        mIsInComingCall = intent?.extras?.getBoolean("KEY_IN_CALLING", false)
        displayName = intent?.extras?.getString("KEY_DISPLAY_NAME")
        roomId = intent?.extras?.getInt("KEY_ROOMID")
        if (mIsInComingCall == true) {//被叫方
            avChatData = intent?.extras?.getParcelable("KEY_CALL_CONFIG")
            val extraDataString = avChatData?.data
            if (extraDataString != null && extraDataString.isCallingData()) {
                val extraMap = GsonUtils.INSTANCE.fromJson(extraDataString, Map::class.java)
                extraData = extraMap?.get("zy_data")?.toString()
            }
        } else if (mIsInComingCall == false) {//主叫方
            receiverId = intent?.extras?.getString("KEY_ACCOUNT")
            extraData = intent?.extras?.getString("extraData")
        }
    }

    private fun onStartCommand() {
        LogUtils.onEvent(
            "tx_avchat_service_start_command",
            "isAVChatting:${AVChatProfile.isAVChatting()} time:${
                System.currentTimeMillis() - taskStartTime
            }"
        )
        // A start while a call is already running does not parse the intent again. If the call is
        // established, it re-sends join and established events so newly registered UI can catch
        // up, setting callTime first if it is still zero.
        if (AVChatProfile.isAVChatting()) {
            if (isCallEstablished == true) {
                if (callTime == 0L) callTime = SystemClock.elapsedRealtime()
                avChatUserJoined(remoteId ?: TXManager.account)
                callEstablished(callTime)
            }
            return
        }
        easyFloatHelper?.intent = intent
        parseIntent(intent = intent)
        createNotificationForeground(intent = intent)
        LogUtils.onEvent(
            "tx_avchat_service_start_command",
            "notification_foreground:$receiverId time:${
                System.currentTimeMillis() - taskStartTime
            }"
        )
        //初始化AVChatNotification
        notifier?.init(intent, displayName, extraData)

        TXManager.observerCallState(
            extraData,
            CallStateEnum.VIDEO_CONNECTING
        )
        if (mIsInComingCall == true) {//被叫方
            AVChatSoundPlayer.play(RingerTypeEnum.RING)
            mCurInviteID = avChatData?.inviteID
        } else {//主叫方
            // A caller without a peer account finishes before any ring or invite.
            if (receiverId == null) {
                finish()
                return
            }
            AVChatSoundPlayer.play(RingerTypeEnum.RING)
            doOutgoingCall(receiverId)
        }

        // Set only after setup, so a later start takes the early-return branch above. The
        // connecting float window appears only when overlay permission is held and the call
        // activity is not already on top.
        AVChatProfile.setAVChatting(true)
        if (PermissionUtils.checkPermission(this) && LifecycleManager.getTopActivity() !is TXAVChatKitActivity) {
            showConnectingFloatWindow()
        }
        LogUtils.onEvent(
            "tx_avchat_service_start_command",
            "inited time:${System.currentTimeMillis() - taskStartTime}"
        )
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createNotificationForeground(intent: Intent?) {
        // Tapping the notification opens TXAVChatKitActivity with the start extras copied.
        // SINGLE_TOP reuses an instance that is already on top. The text may be null when no
        // avChatDataExtraParse is configured.
        val it = Intent(applicationContext, TXAVChatKitActivity::class.java)
        it.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        if (intent != null) {
            it.putExtras(intent)
        }
        val pendingIntent = IntentUtils.getActivityPendingIntent(
            this,
            0,
            it
        )
        val content = TXManager.config.avChatDataExtraParse?.getDisplayName(extraData)
        foregroundServiceNotification?.update(content, pendingIntent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A stop action hangs up and returns without storing its intent.
        if ("ACTION_STOP_SERVICE" == intent?.action) {
            LogUtils.onEvent("actionToStopService")
            doHangUp()
            return super.onStartCommand(intent, flags, startId)
        }

        this.intent = intent
        val isFullScreen = intent?.extras?.getBoolean("key_is_fullscreen") ?: false
        LogUtils.onEvent(
            "tx_avchat_service_start_command",
            "isFullScreen:$isFullScreen time:${
                System.currentTimeMillis() - taskStartTime
            }"
        )
        // A fullscreen start skips the setup here. The binder's onStartCommand can run it later
        // using the intent stored above.
        if (!isFullScreen) onStartCommand()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun toastMsg(msg: String?) {

        // The message is logged even when null, and null then shows nothing. A RuntimeException
        // while inflating or showing the view is printed and swallowed.
        LogUtils.onEvent("toastLog", "$msg")
        val context: Context = ContextUtils.context
        if (msg == null) {
            return
        }
        try {
            val inflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v = inflater.inflate(R.layout.avchat_kit_custom_toast, null)
            val text = v.findViewById<View>(R.id.text) as TextView
            text.text = msg
            val toast1 = Toast(context)
            toast1.setGravity(Gravity.BOTTOM, 0, 320)
            toast1.duration = Toast.LENGTH_LONG
            toast1.view = v
            toast1.show()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    private val advancedMsgListener: V2TIMAdvancedMsgListener =
        object : V2TIMAdvancedMsgListener() {
            // The custom element bytes are decoded as UTF-8 JSON. When the "content" entry equals
            // CUSTOM_MESSAGE_RECEIVED and this side is the caller, remote delivery is logged. Any
            // parse failure is ignored.
            override fun onRecvNewMessage(msg: V2TIMMessage?) {
                super.onRecvNewMessage(msg)
                try {
                    val data =
                        msg?.customElem?.data?.let { it -> String(it, Charsets.UTF_8) }
                    val map = data?.let { it ->
                        GsonUtils.INSTANCE.fromJson(
                            it,
                            MutableMap::class.java
                        )
                    }
                    val content = map?.get("content")
                    if (content == "CUSTOM_MESSAGE_RECEIVED" && mIsInComingCall == false) {
                        LogUtils.onEvent("videoService.callRemoteSuccess") // 业务规范上报埋点
                    }
                } catch (e: Exception) {
                }
            }


        }

    /**
     * Fixed encoder settings are applied before each enterRoom: 15 fps and bitrate 800, with
     * resolution and mode set by raw numbers. enableAdjustRes lets the SDK change resolution at
     * run time.
     */
    private fun getVideoEncParam() = TRTCCloudDef.TRTCVideoEncParam().apply {
        this.videoResolution = 62
        this.videoFps = 15
        this.videoBitrate = 800
        this.videoResolutionMode = 1
        this.enableAdjustRes=true

    }

    companion object {
        const val TAG = "tx_avchat_service"
        /**
         * TYPE_VIDEO_CALL is sent as "call_type" in every signaling payload built here.
         * TIME_OUT_COUNT is the timeout for outgoing invitations.
         */
        const val TYPE_VIDEO_CALL = 2
        const val TIME_OUT_COUNT = 120
    }
}

/**
 * 显示自定义样式的 Toast，msg 可为文本或字符串资源 id
 */
private fun Context.toastMsg(msg: Any) {
    // An Int is looked up as a string resource, and anything else is shown through toString. An
    // Int that is not a valid resource throws Resources.NotFoundException, a RuntimeException,
    // which is printed and swallowed, so no toast appears.
    try {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.avchat_kit_custom_toast, null)
        val text = v.findViewById<View>(R.id.text) as TextView
        if (msg is Int) text.text = resources.getString(msg)
        else text.text = msg.toString()
        val toast = Toast(this)
        toast.setGravity(Gravity.BOTTOM, 0, 320)
        toast.duration = Toast.LENGTH_LONG
        toast.view = v
        toast.show()
    } catch (e: RuntimeException) {
        e.printStackTrace()
    }
}
