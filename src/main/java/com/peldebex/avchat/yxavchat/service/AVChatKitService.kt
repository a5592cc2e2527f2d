/*
 * Runs a single audio or video call as an Android service on top of the NIM AVChat SDK. It reads
 * the call parameters from the start intent and then either places an outgoing call through
 * AVChatController or rings for an incoming one. After that it reacts to SDK callbacks (channel
 * join and leave, hang-up, callee ack, control commands, timeouts, other-device acks, local phone
 * calls, login status) by logging, playing sounds, showing toasts or floating windows, and ending
 * the call. Observers are registered in onCreate and removed in onDestroy, which also hangs up and
 * resets the shared flags AVChatProfile.isAVChatting and YXManager.currentChatId. UI code reaches
 * the service only through AVChatKitServiceBinder, whose registered OnStateChangeListener objects
 * receive the service's join, establish, camera and finish events.
 */
package com.peldebex.avchat.yxavchat.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.peldebex.avchat.manager.R
import com.peldebex.avchat.manager.beans.CallError
import com.peldebex.avchat.manager.constant.CallStateEnum
import com.peldebex.avchat.manager.log.MLog
import com.peldebex.avchat.manager.log.RoomState
import com.peldebex.avchat.manager.receiver.PhoneCallStateObserver
import com.peldebex.avchat.manager.receiver.PhoneStateObserver
import com.peldebex.avchat.manager.repository.ChannelState
import com.peldebex.avchat.manager.utils.AVChatSoundPlayer
import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.manager.utils.ForegroundServiceNotification
import com.peldebex.avchat.manager.utils.IntentUtils
import com.peldebex.avchat.manager.utils.LifecycleManager
import com.peldebex.avchat.manager.utils.OnStateChangeListener
import com.peldebex.avchat.manager.utils.RingerTypeEnum
import com.peldebex.avchat.yxavchat.YXManager
import com.peldebex.avchat.yxavchat.controll.AVChatController
import com.peldebex.avchat.yxavchat.module.AVChatControllerCallback
import com.peldebex.avchat.yxavchat.module.AVChatTimeoutObserver
import com.peldebex.avchat.yxavchat.module.SimpleAVChatStateObserver
import com.peldebex.avchat.yxavchat.notification.AVChatNotification
import com.peldebex.avchat.yxavchat.ui.AVChatKitActivity
import com.peldebex.avchat.yxavchat.utils.AVChatProfile
import com.peldebex.avchat.yxavchat.utils.LogUtils
import com.peldebex.avchat.yxavchat.widgets.EasyFloatHelper
import com.lzf.easyfloat.permission.PermissionUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame

import java.lang.ref.WeakReference

/**
 * Started service that owns one call from start to onDestroy; the ending paths call finish, and
 * onDestroy does the hang-up and reset work.
 */
class AVChatKitService : Service() {
    companion object {
        const val TAG = "yunxin_avchat_service"
    }

    /**
     * Set only by parseIntent; checks use == true or == false, so a null value (intent without
     * extras) fails both, and the else branches that test == false then log the accept-side
     * events.
     */
    private var mIsInComingCall: Boolean? = false
    /**
     * Becomes true in onCallEstablished and is reset in onDestroy; the binder reads it to pick the
     * hang-up state it reports.
     */
    private var isCallEstablished: Boolean? = false
    /**
     * True while a receive request is pending, so a second accept tap through the binder does not
     * start another doReceiveCall.
     */
    private var isInReceiveing: Boolean? = false
    private var isFirstVideoFrameRendered: Boolean = false
    /**
     * One-shot guard used by releaseVideo; nothing in this class sets it back to false.
     */
    private var isReleasedVideo: Boolean? = false
    /**
     * Wall-clock millis at onCreate; log messages subtract it to show how long each start step
     * took after creation.
     */
    private var taskStartTime: Long = 0
    private var intent: Intent? = null
    private var receiverId: String? = null
    private var remoteId: String? = null

    /**
     * Zero means no call duration is known yet; hang-up logs compute elapsedRealtime minus this
     * value, and fall back to 0 when it is unset.
     */
    private var time: Long = 0
    private var roomId: String? = null

    private var displayName: String? = null
    private var binder: AVChatKitServiceBinder? = null
    private var notifier: AVChatNotification? = null
    private var easyFloatHelper: EasyFloatHelper? = null
    private var avChatData: AVChatData? = null
    /**
     * Created in onCreate and filled through the binder; each fan-out method below loops over this
     * live list.
     */
    private var listenList: ArrayList<OnStateChangeListener>? = null
    private var foregroundServiceNotification: ForegroundServiceNotification? = null
    private var avChatController: AVChatController? = null
    private var extraData: String? = null
    /**
     * Registered in onCreate with the extra flags true, true and removed in onDestroy; it does
     * nothing for outgoing calls, because only incoming calls pass the first check.
     */
    private var incomingTimeoutObserver: Observer<Int>? = Observer { // 超时未接听（自己不操作）
        if (mIsInComingCall == true) {
            LogUtils.onEvent("videoService.acceptTimeOut")
            activeMissCallNotifier()
            YXManager.observerCallState(
                extraData,
                CallStateEnum.VIDEO_CONNECTING_TIMEOUT_END
            )
            finish()
        }
    }
    /**
     * wontAutoLogin means the SDK will not log back in on its own, so the call cannot continue and
     * the service stops.
     */
    private var userStatusObserver = Observer<StatusCode> { code ->
        if (code.wontAutoLogin()) {// 被踢出、账号被禁、被顶掉、模型不兼容
            LogUtils.onEvent("YXManagerLogoutHangUp", AVChatProfile.isAVChatting.toString())
            finish()
        }
    }
    /**
     * Receives the SDK call-state callbacks; registered and removed together with the other
     * observers in registerObserves.
     */
    private val avchatStateObserver = object : SimpleAVChatStateObserver() {

        override fun onAudioDeviceChanged(device: Int, set: Set<Int>?, shouldSelect: Boolean) {
            super.onAudioDeviceChanged(device, set, shouldSelect)
            LogUtils.onEvent("onAudioDeviceChanged", shouldSelect.toString())
        }

        // Stamps time, stops the no-answer timeout, fixes the controller's time base and passes it
        // to the listeners before any reporting. Doing it in this order means the chronometer
        // shown by listeners starts from the controller's base.
        override fun onCallEstablished() {
            MLog.d("电话接通")
            isCallEstablished = true
            time = SystemClock.elapsedRealtime()
            // Removing timeoutObserver here keeps the no-answer timeout from hanging up a call
            // that has already connected.
            AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, false, false)
            // The base is kept if it is already set, so if the controller had a base (for example
            // 5000) the listeners get 5000 and not the current clock.
            if (avChatController?.timeBase == 0L) {
                avChatController?.timeBase = SystemClock.elapsedRealtime()
            }
            callEstablished(avChatController?.timeBase)
            YXManager.observerCallState(extraData, CallStateEnum.VIDEO_CALLING)

            // 通话成功后需要上报一次日志
            LogUtils.acceptTime(
                extraData,
                YXManager.account,
                receiverId,
                avChatData?.chatId
            )

            //通话状态打印
            LogUtils.roomState(RoomState.CALLING, roomId)

            // These four values are only read for the hardwareInfo log entry below.
            val isLocalAudioMuted = AVChatManager.getInstance().isLocalAudioMuted
            val isLocalVideoMuted = AVChatManager.getInstance().isLocalVideoMuted
            val isSpeakerEnable = AVChatManager.getInstance().speakerEnabled()
            val isMicrophoneMute = AVChatManager.getInstance().isMicrophoneMute

            LogUtils.onEvent(
                "hardwareInfo",
                "isLocalAudioMuted:" + isLocalAudioMuted + ";isLocalVideoMuted:" +
                        isLocalVideoMuted + ";speakerEnabled:" + isSpeakerEnable +
                        ";isMicrophoneMute:" + isMicrophoneMute
            )

            // 通话已建立上报日志
            if (mIsInComingCall == false) {
                LogUtils.onEvent("videoService.callSucceeded")
            } else {
                LogUtils.onEvent("videoService.acceptSucceeded")
            }

            //如果静音了，取消静音
            if (AVChatManager.getInstance().isLocalAudioMuted) {
                // The call is forced to start with the local microphone unmuted.
                AVChatManager.getInstance().muteLocalAudio(false)
            }
        }

        override fun onConnectionTypeChanged(netType: Int) {
            super.onConnectionTypeChanged(netType)
            MLog.d("用户网络状态->$netType")
            // 70 表示无网络
            if (70 == netType) {
                // Reports the no-network state, shows the toast only to the callee, hangs up with
                // reason 2 and then stops the service.
                YXManager.observerCallState(extraData, CallStateEnum.VIDEO_NET_NONE)
                if (mIsInComingCall == true) {
                    toast("网络出错啦！请稍后重试～")
                }
                manualHangUp(2, "connection_none")
                finish()
            }
        }

        override fun onDisconnectServer(code: Int) {
            super.onDisconnectServer(code)
            LogUtils.onEvent("onDisconnectServer", code.toString())
        }

        override fun onDeviceEvent(code: Int, desc: String?) {
            super.onDeviceEvent(code, desc)
            LogUtils.onEvent("onDeviceEvent", code.toString())
        }

        override fun onNetworkQuality(user: String?, quality: Int, stats: AVChatNetworkStats?) {
            super.onNetworkQuality(user, quality, stats)
            //上报网络状态
            LogUtils.callQuality(quality)
            //记录网络质量及状态
            LogUtils.onEvent("onNetworkQuality", user + "---" + quality)
        }

        override fun onProtocolIncompatible(status: Int) {
            super.onProtocolIncompatible(status)
            LogUtils.onEvent("onProtocolIncompatible", status.toString())
        }

        // Only the result code is used; the file names and the last argument are ignored.
        override fun onJoinedChannel( //加入房间
            code: Int,
            audioFile: String,
            videoFile: String,
            i: Int
        ) {
            handleWithConnectServerResult(code)
        }

        // For the remote party it stores remoteId and shows the in-call floating window only when
        // the overlay permission is granted and the call screen is not on top. Listeners are told
        // about every join, including our own account.
        override fun onUserJoined(account: String) {// 用户加入房间
            MLog.d("用户加入通话->$account")
            if (YXManager.account != account) {
                // 对方加入房间，上报日志
                if (mIsInComingCall == false) {
                    LogUtils.onEvent("videoService.callTargetEnterRoom")
                } else {
                    LogUtils.onEvent("videoService.acceptTargetEnterRoom")
                }

                // remoteId is later used by the floating window and by camera-on control handling.
                remoteId = account
                if (PermissionUtils.checkPermission(ContextUtils.context)) {
                    if ((LifecycleManager.getTopActivity() !is AVChatKitActivity)) {
                        showCallingFloatWindow()
                    }
                }
                isFirstVideoFrameRendered = true
            }
            avChatUserJoined(account)
        }

        // Any leave, including our own account's, hangs up with reason 2 and stops the service;
        // the account check only chooses which log event is written.
        override fun onUserLeave(account: String, event: Int) { //用户离开房间
            if (YXManager.account != account) {
                // 对方退出房间，上报日志
                if (mIsInComingCall == false) {
                    LogUtils.onEvent("videoService.callTargetLeaveRoom")
                } else {
                    LogUtils.onEvent("videoService.acceptTargetLeaveRoom")
                }
            }
            MLog.d("用户离开通话->account:$account；\nevent：$event")
            manualHangUp(2, "onUserLeave")
            finish()
        }

        override fun onAudioFrameFilter(avChatAudioFrame: AVChatAudioFrame): Boolean {// 音频数据回调
            return true
        }

        override fun onVideoFrameFilter(avChatVideoFrame: AVChatVideoFrame, maybeDualInput: Boolean): Boolean { // 视频数据回调
            return true
        }
    }
    /**
     * The chatId is re-read from the controller before the comparison, so a hang-up for an older
     * or different chat is ignored.
     */
    private var callHangupObserver = Observer<AVChatCommonEvent> { commonEvent -> // 对方挂断电话通知
        MLog.d("通话过程中，收到对方挂断电话->chatId:" + commonEvent?.chatId)
        avChatData = avChatController?.avChatData
        if (avChatData == null || avChatData?.chatId != commonEvent?.chatId) {
            return@Observer
        } else {
            // hangUpByOther already calls finish; the steps that follow still run in this callback
            // before the service is destroyed.
            hangUpByOther(2)
            cancelCallingNotifier()
            // A missed-call notification is only shown when we were the callee and the call never
            // connected.
            if (mIsInComingCall == true && isCallEstablished == false) {
                activeMissCallNotifier()
            }
            YXManager.observerCallState(extraData, CallStateEnum.VIDEO_CALLING_HANGUPOTHER_END)
            LogUtils.onEvent("videoService.target_hangup_call", null, null, null, "对方挂断")
        }
    }
    /**
     * Only acks for the controller's current chat are handled. Busy and reject end the call, agree
     * only marks the controller as established, and any other event just stops the ringing.
     */
    private var callAckObserver = Observer<AVChatCalleeAckEvent> { ackInfo -> // 对方同意或拒绝通话通知
        MLog.d("呼叫时，被叫方的响应（接听、拒绝、忙）->event:" + ackInfo?.event)
        val data = avChatController?.avChatData
        if (data == null || data.chatId != ackInfo?.chatId) {
            return@Observer
        }
        // 对方正在忙
        if (ackInfo?.event === AVChatEventType.CALLEE_ACK_BUSY) {
            LogUtils.onEvent("videoService.callCancelAuto", null, null, null, "对方繁忙，呼叫被取消")
            LogUtils.onEvent("videoService.callTargetLinebusy")
            AVChatSoundPlayer.stop()
            AVChatSoundPlayer.play(
                RingerTypeEnum.PEER_BUSY
            )
            // Exit code 6 takes the hangUpByOther branch that goes through controller.hangUp with
            // callbacks.
            hangUpByOther(6)
        } else if (ackInfo?.event === AVChatEventType.CALLEE_ACK_REJECT) {
            LogUtils.onEvent("videoService.callCancelAuto", null, null, null, "对方拒绝接听，呼叫被取消")
            LogUtils.onEvent("videoService.callTargetReject")
            AVChatSoundPlayer.stop()
            AVChatSoundPlayer.play(
                RingerTypeEnum.PEER_REJECT
            )
            // Exit code 5 takes the other hangUpByOther branch: it logs at once, releases video
            // and calls onHangUp(5).
            hangUpByOther(5)
            YXManager.observerCallState(
                extraData,
                CallStateEnum.VIDEO_CONNECTING_HANGUPOTHER_END
            )
        } else if (ackInfo?.event === AVChatEventType.CALLEE_ACK_AGREE) {
            // 接听上报
            if (mIsInComingCall == false) {
                LogUtils.onEvent("videoService.callTargetAccept")
            }

            AVChatSoundPlayer.stop()
            // avChatReceive on the binder reads this flag, so after an agree ack a later local
            // accept only shows the switching toast.
            avChatController?.isCallEstablish?.set(true)
        } else {
            AVChatSoundPlayer.stop()
        }
    }
    private val callControlObserver = Observer<AVChatControlEvent?> { notification ->
        MLog.d("监听音视频模式切换通知, 对方音视频开关通知->event:" + notification?.event)
        handleCallControl(notification)
    }
    /**
     * Registered in registerObserves and removed in onCallEstablished, so it only fires before a
     * call connects. It hangs up with reason 20 and then tells an unanswered callee (missed
     * notice) apart from a caller (no-answer toast).
     */
    private var timeoutObserver = Observer<Int?> { t -> // 超时未接听（对方不操作）
        MLog.d("超时监听->event:$t")
        manualHangUp(20, "timeout")
        if (mIsInComingCall == true && isCallEstablished == false) {
            activeMissCallNotifier()
        } else {
            LogUtils.onEvent("videoService.callCancelAuto", null, null, null, "对方无人响应，呼叫被取消")
            LogUtils.onEvent("videoService.callNoAnswer", null, null, null, "收到对方无人响应时调用")
            toast("对方可能不在线，请稍后重试～")
        }
        YXManager.observerCallState(
            extraData,
            CallStateEnum.VIDEO_CONNECTING_TIMEOUT_END
        )
        finish()
    }
    /**
     * Filters on this service's own avChatData, not on the controller's, so it only acts once that
     * field is set. After a matching ack it always finishes; the toast appears only for client
     * types in the table.
     */
    private var onlineAckObserver = Observer<AVChatOnlineAckEvent> { ackInfo -> // 多端登录时，其他端的响应
        MLog.d("注册/注销同时在线的其他端对主叫方的响应->event:" + ackInfo?.clientType)
        if (avChatData == null || avChatData?.chatId != ackInfo?.chatId) {
            return@Observer
        }
        AVChatSoundPlayer.stop()
        // 按客户端类型取得其名称
        val client: String? =
            when (ackInfo?.clientType?.toInt()) {
                4 -> {
                    "Windows"
                }
                16 -> {
                    "Web"
                }
                2 -> {
                    "iOS"
                }
                1 -> {
                    "Android"
                }
                64 -> {
                    "Mac"
                }
                else -> {
                    null
                }
            }
        if (client != null) {
            // Any ack event other than the agree type is shown as a reject.
            val option =
                if (ackInfo.event === AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE) "接听！" else "拒绝！"
            toast("通话已在" + client + "端被" + option)
        }
        finish()
    }
    /**
     * Goes through hangUpByOther(6), so a local phone call ends the network call via
     * controller.hangUp and finish.
     */
    private var autoHangUpForLocalPhoneObserver = object : PhoneStateObserver<Int>() {
        override fun onEvent(event: Int) { // 来电时主动挂断
            MLog.d("网络通话发起或者正在接通时，有本地来电->event:$event")
            hangUpByOther(6)
        }
    }

    /**
     * Source 0 expects a serialized AVChatData under KEY_CALL_CONFIG and passes it to the
     * controller. Source 1 supplies the peer account, extraData and room id. Any other value, or
     * no extras at all, sets neither, and extraData keeps its old value.
     */
    private fun parseIntent(intent: Intent?) {
        this.intent = intent
        // The false default only applies when extras exist; a null intent or missing extras make
        // the field null.
        mIsInComingCall = intent?.extras?.getBoolean("KEY_IN_CALLING", false)
        displayName = intent?.extras?.getString("KEY_DISPLAY_NAME")

        when (intent?.extras?.getInt("source", -1)) {
            0 -> {
                val config = intent?.extras?.getSerializable("KEY_CALL_CONFIG")
                // The cast needs the extra to be present and of type AVChatData; otherwise it
                // throws here.
                avChatData = config as AVChatData
                extraData = avChatData?.extra
                avChatController?.avChatData = avChatData
            }
            1 -> {
                receiverId = intent?.extras?.getString("KEY_ACCOUNT")
                extraData = intent?.extras?.getString("extraData")
                roomId = intent?.extras?.getString("KEY_ROOMID")
            }
        }
        LogUtils.setExtraData(extraData)
    }

    /**
     * The controller is built while avChatData is still null; parseIntent fills it in later.
     * Observers are registered before any start command, so they are live for the whole life of
     * the service.
     */
    override fun onCreate() {
        super.onCreate()
        foregroundServiceNotification = ForegroundServiceNotification(this)
        LogUtils.onEvent("serviceCreate")
        taskStartTime = System.currentTimeMillis()
        binder = AVChatKitServiceBinder(this)
        listenList = arrayListOf()
        avChatController = AVChatController(this, avChatData)
        notifier = AVChatNotification(this)
        easyFloatHelper = EasyFloatHelper()
        // Registered with flags true, true, unlike timeoutObserver, which registerObserves adds
        // with false as the last flag.
        AVChatTimeoutObserver.getInstance()
            .observeTimeoutNotification(incomingTimeoutObserver, true, true)
        registerObserves(true)
        LogUtils.onEvent(
            "yunxin_avchat_service_create",
            "time:" + (System.currentTimeMillis() - taskStartTime)
        )
    }

    /**
     * Handles three cases: a stop action, a null intent (after a restart, for example), and a
     * normal start. With key_is_fullscreen set, the start work waits until the binder's
     * onStartCommand is called.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.onEvent("serviceStartCommand")
        // The stop action skips parsing, so none of the start logic runs.
        if (intent?.action == "ACTION_STOP_SERVICE") {
            LogUtils.onEvent("actionToStopService")
            finish()
            return super.onStartCommand(intent, flags, startId)
        }
        this.intent = intent
        val isFullScreen = intent?.extras?.getBoolean("key_is_fullscreen") ?: false
        LogUtils.onEvent(
            "yunxin_avchat_service_start_command",
            "isFullScreen:" + isFullScreen +
                    " time:" + (System.currentTimeMillis() - taskStartTime)
        )
        if (intent == null) {
            finish()
        } else if (!isFullScreen) {
            onStartCommand()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * When a call is already running, this only replays the join and the establish time to the
     * listeners (for example a re-bound call screen). Otherwise it parses the intent, goes
     * foreground, starts ringing and begins the call.
     */
    private fun onStartCommand() {
        LogUtils.onEvent(
            "yunxin_avchat_service_start_command",
            "isAVChatting:" + AVChatProfile.isAVChatting + " time:" + (System.currentTimeMillis() - taskStartTime)
        )
        if (AVChatProfile.isAVChatting) {
            if (isCallEstablished == true) {
                // time is still 0 if the call was established before anything stamped it, so it is
                // stamped now to give listeners a base.
                if (time == 0L) {
                    time = SystemClock.elapsedRealtime()
                }
                // Falls back to our own account when no remote party has joined yet.
                avChatUserJoined(remoteId ?: YXManager.account)
                callEstablished(time)
            }
        } else {
            easyFloatHelper?.intent = intent
            parseIntent(intent)

            // Foreground mode is entered before the call work starts so the service runs with its
            // notification shown.
            createNotificationForeground(this.intent)
            LogUtils.onEvent(
                "yunxin_avchat_service_start_command",
                "notification_foreground:$receiverId time:" + (System.currentTimeMillis() - taskStartTime)
            )

            // Outgoing calls pass receiverId; incoming calls (source 0) leave it null, so the
            // account from avChatData is used.
            notifier?.init(intent, receiverId ?: avChatData?.account, displayName, extraData)
            YXManager.observerCallState(extraData, CallStateEnum.VIDEO_CONNECTING)
            // Both branches play the same RING sound; showIncomingCall adds nothing for the
            // callee.
            if (mIsInComingCall == true) {
                AVChatSoundPlayer.stop()
                AVChatSoundPlayer.play(RingerTypeEnum.RING)
                showIncomingCall()
            } else {
                AVChatSoundPlayer.stop()
                AVChatSoundPlayer.play(RingerTypeEnum.RING)
                doOutgoingCall(receiverId)
            }
            // Setting the flag after the call starts makes a later start command take the re-sync
            // branch instead of a second call.
            AVChatProfile.isAVChatting = true
            if (PermissionUtils.checkPermission(this)) {
                if (LifecycleManager.getTopActivity() !is AVChatKitActivity) {
                    // 如果应用处于后台并且有悬浮窗权限，弹出悬浮窗
                    showConnectingFloatWindow()
                }
            }
            LogUtils.onEvent(
                "yunxin_avchat_service_start_command",
                "inited time:" + (System.currentTimeMillis() - taskStartTime)
            )
        }
    }

    /**
     * Hangs up first, with any exception ignored so cleanup always continues. It then removes all
     * observers, cancels the calling notification, tells listeners to close their screens, logs
     * the duration and resets the shared state.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            manualHangUp(2, "service_destroy")
        } catch (e: Exception) {
        }
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(incomingTimeoutObserver, false, true)
        registerObserves(false)
        cancelCallingNotifier()
        avChatFinishActivity()
        // time holds the elapsedRealtime stamp from when the call was established, or a value set
        // through avChatChronometer. The reported value is the time elapsed since that stamp.
        if (time != 0L) {
            LogUtils.onEvent("videoService.connectTime", (SystemClock.elapsedRealtime() - time).toString(), null, null, "上报通话时长")
        }
        avChatController = null
        time = 0
        avChatData = null
        isCallEstablished = false
        // These globals are read by the next start and by handleCallControl, so they must return
        // to idle here.
        AVChatProfile.isAVChatting = false
        YXManager.currentChatId = 0L
        YXManager.observerCallState(extraData, CallStateEnum.VIDEO_END)

        //来电时销毁服务，需要停止铃声
        if (mIsInComingCall == true) {
            // Only the callee's ring needs stopping here, because the caller's ring was replaced
            // by the ack sounds.
            AVChatSoundPlayer.stop()
        }
        LogUtils.onEvent("serviceDestroy")
        listenList?.clear()
        easyFloatHelper?.onClose()
        easyFloatHelper = null
        binder?.onClose()
        binder = null
        // Puts the channel state back to ONLINE after the BUSY state set when a call or an accept
        // succeeded.
        LogUtils.channelState(ChannelState.ONLINE)
    }

    /**
     * Returns null once onDestroy has cleared the binder.
     */
    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    /**
     * Called through the binder to show the ongoing-call notification.
     */
    private fun activeCallingNotifier() {
        notifier?.activeCallingNotification(true)
    }

    private fun activeMissCallNotifier() {
        notifier?.activeMissCallNotification(true)
    }

    /**
     * Cancels the calling notification by passing false to the same notifier method.
     */
    private fun cancelCallingNotifier() {
        notifier?.activeCallingNotification(false)
    }

    /**
     * Builds the foreground notification that opens AVChatKitActivity with the start intent's
     * extras. NEW_TASK is needed to start an activity from a service context, and SINGLE_TOP
     * reuses the call screen when it is already on top. The title comes from the configured
     * extra-data parser, not from the intent's display name.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createNotificationForeground(intent: Intent?) {
        val intentNotification = Intent(applicationContext, AVChatKitActivity::class.java)
        intentNotification.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent?.let { intentNotification.putExtras(it) }
        val activityPendingIntent = IntentUtils.getActivityPendingIntent(this, 0, intentNotification)
        var displayName = YXManager.config.avChatDataExtraParse?.getDisplayName(extraData)
        foregroundServiceNotification?.update(displayName, activityPendingIntent)
    }

    private fun showCallingFloatWindow() {
        easyFloatHelper?.showCallingView(remoteId)
    }

    private fun showConnectingFloatWindow() {
        easyFloatHelper?.showConnectingView()
    }

    /**
     * Each fan-out method below loops over listenList directly, so a listener must not register or
     * unregister through the binder from inside one of these callbacks.
     */
    private fun avChatFinishActivity() {
        listenList?.let { list ->
            for (listener in list) {
                listener.avChatFinishActivity()
            }
        }
    }

    private fun avChatHandleCallControl(cameraState: Boolean?, remoteId: String? = null) {
        listenList?.let { list ->
            for (listener in list) {
                listener.avChatHandleCallControl(cameraState, remoteId)
            }
        }
    }

    private fun avChatUserJoined(joinAccount: String?) {
        listenList?.let { list ->
            for (listener in list) {
                listener.avChatUserJoined(joinAccount)
            }
        }
    }

    private fun callEstablished(basetime: Long?) {
        listenList?.let { list ->
            for (listener in list) {
                listener.callEstablished(basetime)
            }
        }
    }

    /**
     * Called first in finish so clients drop their bindings, since a bound service is not
     * destroyed while clients stay bound.
     */
    private fun unbindService() {
        listenList?.let { list ->
            for (listener in list) {
                listener.unbindService()
            }
        }
    }

    // 建立连接的结果
    private fun handleWithConnectServerResult(result: Int) {
        if (result != 200) {
            LogUtils.onEvent("handleWithConnectServerResult", result.toString())
            LogUtils.errorUpload(result.toString(), "连接服务器的返回值$result")
            LogUtils.errUpload(extraData, "连接服务器的返回值$result", avChatData?.chatId)
        }
        MLog.d("连接服务器的返回值->$result")
        when (result) {
            401 -> {
                if (avChatController != null) {
                    avChatController?.showQuitToast(10)
                }
                finish()
            }
            417 -> {
                if (avChatController != null) {
                    avChatController?.showQuitToast(14)
                }
                finish()
            }
            200 -> {
                MLog.d("onConnectServer success")
            }
            101 -> {
                if (avChatController != null) {
                    avChatController?.showQuitToast(19)
                }
            }
            else -> {
                if (avChatController != null) {
                    avChatController?.showQuitToast(10)
                }
                finish()
            }
        }
    }

    // 显示 Toast
    private fun toast(string: String?) {
        val context = ContextUtils.context
        try {
            if (string != null) {
                val inflate = (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.avchat_kit_custom_toast, null)
                val tvText = inflate.findViewById<TextView>(R.id.text)
                tvText.text = string

                if ((string as Any) is Int) {
                    tvText.text = context?.resources?.getString((string as Any) as Int)
                }
                val toast = Toast(context!!)
                // Bottom gravity with a y offset of 320 pixels, shown for the long duration.
                toast.setGravity(Gravity.BOTTOM, 0, 320)
                toast.duration = Toast.LENGTH_LONG
                toast.view = inflate
                toast.show()
            }
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        LogUtils.onEvent("toastLog", string.toString())
    }

    // 处理音视频通话控制通知
    private fun handleCallControl(notification: AVChatControlEvent?) {
        if (YXManager.currentChatId == notification?.chatId) {
            // 指令 66：关闭当前通话
            if (notification?.controlCommand?.toInt() == 66) {
                MLog.d("收到指令66，关闭当前通话")
                finish()
                return
            }
        }

        //若不是正在进行的聊天，直接return
        if (AVChatManager.getInstance().currentChatId != notification?.chatId) {
            return
        }
        when (notification?.controlCommand?.toInt()) {
            1 -> { // 对方打开麦克风
                toast("对方打开了麦克风")
            }
            2 -> { // 对方关闭麦克风
                toast("对方关闭了麦克风")
            }
            3 -> { // 对方打开摄像头
                toast("对方打开了摄像头")

                // 如果正在音视频通话界面，应该刷新 UI
                if (AVChatProfile.isAVChatting) {
                    // Listeners get the remote id to show its video, and the floating window
                    // switches back to the live calling view.
                    avChatHandleCallControl(true, remoteId)
                    easyFloatHelper?.showCallingView(remoteId)
                }
            }
            4 -> { // 对方关闭摄像头
                toast("对方关闭了摄像头")
                if (AVChatProfile.isAVChatting) {
                    avChatHandleCallControl(false)
                    // With the remote camera off, listeners get false and the floating window
                    // shows its cover view.
                    easyFloatHelper?.showCoverView()
                }
            }
            65 -> {
                toast("对方未开启麦克风、相机权限，无法接听")
            }
            67 -> {
                if (mIsInComingCall == false) {
                    LogUtils.onEvent("videoService.callRemoteSuccess")
                }
            }
        }
    }

    // 根据返回码执行结束通话，并作相应的提示
    private fun hangUpByOther(exitCode: Int) {
        avChatController?.showQuitToast(exitCode)
        if (exitCode == 6) {
            avChatController?.hangUp(2, object : AVChatControllerCallback<AVChatData>() {
                override fun onSuccess(data: AVChatData?) {
                    LogUtils.onEvent("hangUpByOtherSuccess")
                    LogUtils.roomState(RoomState.END, roomId)
                    LogUtils.hangupTime(extraData, data?.account, if (time != 0L) SystemClock.elapsedRealtime() - time else 0, data?.chatId)
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    LogUtils.onEvent("hangUpByOtherFailed", code.toString()+"->"+errorMsg)
                    LogUtils.errorUpload(code.toString(), errorMsg)
                    LogUtils.roomState(RoomState.ERROR_END, roomId)
                    LogUtils.errUpload(extraData, errorMsg, avChatData?.chatId)
                }

            })
        } else {
            // Duration is elapsedRealtime minus time, or 0 when the call never connected.
            LogUtils.hangupTime(extraData, avChatData?.account, if (time != 0L) SystemClock.elapsedRealtime() - time else 0, avChatData?.chatId)

            LogUtils.roomState(RoomState.END, roomId)

            //如果是正常挂断，需要立刻释放摄像头
            releaseVideo()
            avChatController?.onHangUp(exitCode)
        }
        finish()
    }

    // 手动点击挂断
    private fun manualHangUp(reason: Int, cause: String) {
        //如果是正常挂断，需要立刻释放摄像头
        releaseVideo()
        avChatController?.hangUp(
            reason,
            object : AVChatControllerCallback<AVChatData?>() {
                override fun onFailed(code: Int, errorMsg: String?) {
                    LogUtils.onEvent("manualHangUpFailed", code.toString()+"-->"+errorMsg)
                    LogUtils.errorUpload(code.toString(), errorMsg)
                    LogUtils.roomState(RoomState.ERROR_END, roomId)
                    LogUtils.errUpload(extraData, errorMsg, avChatData?.chatId)
                }

                override fun onSuccess(data: AVChatData?) {
                    LogUtils.onEvent("manualHangUpSuccess", "reason:$cause")
                    LogUtils.roomState(RoomState.END, roomId)
                    LogUtils.hangupTime(extraData, YXManager.account, if (time != 0L) SystemClock.elapsedRealtime() - time else 0, data?.chatId)
                }

            }
        )
    }

    // 主动挂断并结束服务
    private fun doHangUp() {
        releaseVideo()
        avChatController?.let { controller ->
            controller.hangUp(2, object : AVChatControllerCallback<AVChatData>() {
                override fun onFailed(code: Int, errorMsg: String?) {
                    LogUtils.onEvent("doHangUpFailed", code.toString() + "-->" + errorMsg)
                    LogUtils.errorUpload(code.toString(), errorMsg)
                    LogUtils.roomState(RoomState.ERROR_END, roomId)
                    LogUtils.errUpload(extraData, errorMsg, avChatData?.chatId)
                    finish()
                }

                override fun onSuccess(data: AVChatData?) {
                    LogUtils.onEvent("videoService.doHangUpSuccess")
                    LogUtils.roomState(RoomState.END, roomId)
                    LogUtils.hangupTime(extraData, YXManager.account, if (time != 0L) SystemClock.elapsedRealtime() - time else 0, data?.chatId)
                    finish()
                }
            })
            finish()
        }
    }

    /**
     * 发起呼叫
     */
    private fun doOutgoingCall(account: String?) {
        avChatController?.doCalling(account, extraData, object : AVChatControllerCallback<AVChatData>() {
            override fun onSuccess(data: AVChatData?) {
                avChatData = data
                avChatController?.avChatData = data
                if (data != null) {
                    LogUtils.roomId(data.chatId.toString(), roomId)
                }
                LogUtils.channelState(ChannelState.BUSY)

                LogUtils.onEvent("videoService.callLocalSuccess")

                //上报参会人信息
                LogUtils.callTime(extraData, YXManager.account, account, avChatData?.chatId)
            }

            override fun onFailed(code: Int, errorMsg: String?) {
                time = 0
                LogUtils.onEvent("videoService.callFailure", null, null, null, code.toString() + " ## " + errorMsg)
                YXManager.observerCallState(extraData, CallStateEnum.VIDEO_CALL_FAILURE, CallError(1000, "邀请发起失败"))
                LogUtils.roomState(RoomState.ERROR_END, roomId)
                LogUtils.errorUpload(code.toString(), errorMsg)
                LogUtils.errUpload(extraData, errorMsg, avChatData?.chatId)
                finish()
            }
        })
    }

    // 接听
    private fun doReceiveCall() {
        LogUtils.onEvent("videoService.acceptStart")
        isInReceiveing = true
        avChatController?.receive(object : AVChatControllerCallback<AVChatData?>() {
            override fun onSuccess(data: AVChatData?) {
                LogUtils.onEvent("videoService.acceptSuccess")
                LogUtils.roomState(RoomState.CALLING, roomId)

                //接听后，将通道上锁
                LogUtils.channelState(ChannelState.BUSY)

                LogUtils.acceptTime(extraData, YXManager.account, data?.account, data?.chatId)
                isInReceiveing = false
            }

            override fun onFailed(code: Int, errorMsg: String?) {
                time = 0
                LogUtils.onEvent("videoService.acceptFailure", code.toString() + "->" + errorMsg)
                LogUtils.errorUpload(code.toString(), errorMsg)
                LogUtils.roomState(RoomState.ERROR_END, roomId)
                LogUtils.errUpload(extraData, errorMsg, avChatData?.chatId)
                isInReceiveing = false
                finish()
            }
        })
    }

    private fun showIncomingCall() {
    }

    /**
     * Unlike hangUpByOther, this waits for the hang-up result and finishes from either callback.
     */
    private fun doRefuseCall() {
        LogUtils.onEvent("videoService.acceptRefuseStart")
        avChatController?.hangUp(
            2,
            object : AVChatControllerCallback<AVChatData?>() {
                override fun onSuccess(data: AVChatData?) {
                    LogUtils.onEvent("videoService.acceptRefuseSuccess")
                    LogUtils.roomState(RoomState.END, roomId)
                    LogUtils.hangupTime(extraData, YXManager.account, if (time != 0L) SystemClock.elapsedRealtime() - time else 0, data?.chatId)
                    finish()
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    LogUtils.onEvent(
                        "videoService.acceptRefuseFailed",
                        code.toString() + "-->" + errorMsg
                    )
                    LogUtils.errorUpload(code.toString(), errorMsg)
                    LogUtils.roomState(RoomState.ERROR_END, roomId)
                    LogUtils.errUpload(extraData, errorMsg, avChatData?.chatId)
                    finish()
                }
            })
    }

    /**
     * Listeners unbind first, then the foreground notification is removed and the service stops;
     * onDestroy runs once both have taken effect.
     */
    private fun finish() {
        unbindService()
        stopForeground(true)
        stopSelf()
    }

    /**
     * One method both adds and removes all observers, so onCreate and onDestroy always handle the
     * same set.
     */
    private fun registerObserves(register: Boolean) {
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(
                userStatusObserver,
                register
        )
        AVChatManager.getInstance().observeAVChatState(avchatStateObserver, register)
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register)
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register)
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register)
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, register, false)
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver, register)
        PhoneCallStateObserver.observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, register)
    }

    // 只释放一次视频资源
    private fun releaseVideo() {
        if (isReleasedVideo == true) {
            return
        }
        isReleasedVideo = true
        AVChatManager.getInstance().stopVideoPreview()
        AVChatManager.getInstance().disableVideo()
    }

    /**
     * Holds the service only weakly, so a client that keeps the binder does not keep a destroyed
     * service alive. After onClose clears the reference, each method below does nothing, and
     * isCallEstablished returns false.
     */
    class AVChatKitServiceBinder(service: AVChatKitService?) : Binder() {

        private var weakReference: WeakReference<AVChatKitService>? = null

        init {
            weakReference = WeakReference(service)
        }

        fun avChatNotification() {
            weakReference?.get()?.activeCallingNotifier()
        }

        fun onClose() {
            weakReference?.clear()
        }

        /**
         * Returns false both when the service is gone and when the flag is null.
         */
        fun isCallEstablished(): Boolean {
            val isCallEstablished = weakReference?.get()?.isCallEstablished
            if (isCallEstablished != null) {
                return isCallEstablished
            }
            return false
        }

        /**
         * A null value stores 0, which turns off duration logging and makes hang-up logs report 0.
         */
        fun avChatChronometer(time: Long?) {
            weakReference?.get()?.time = time ?: 0
        }

        fun registerOnStateChangeListener(listener: OnStateChangeListener?) {
            if (listener != null) {
                weakReference?.get()?.listenList?.add(listener)
            }
        }

        fun unregisterOnStateChangeListener(listener: OnStateChangeListener?) {
            if (listener != null) {
                weakReference?.get()?.listenList?.remove(listener)
            }
        }

        fun onStartCommand() {
            weakReference?.get()?.onStartCommand()
        }

        fun showCallingFloatWindow() {
            weakReference?.get()?.showCallingFloatWindow()
        }

        fun showConnectingFloatWindow() {
            weakReference?.get()?.showConnectingFloatWindow()
        }

        /**
         * Stops the ring and starts doHangUp. The reported end state depends on isCallEstablished:
         * established gives CALLING_HANGUP_END, otherwise CONNECTING_HANGUP_END.
         */
        fun avChatHangup() {
            AVChatSoundPlayer.stop()
            weakReference?.get()?.doHangUp()
            YXManager.observerCallState(
                    weakReference?.get()?.extraData,
                    if (weakReference?.get()?.isCallEstablished == true)
                        CallStateEnum.VIDEO_CALLING_HANGUP_END
                    else CallStateEnum.VIDEO_CONNECTING_HANGUP_END
            )
        }

        /**
         * Only true accepts. The accept is skipped, with a switching toast instead, when a receive
         * is pending or the controller already counts the call as established. Both false and an
         * explicit null refuse the call.
         */
        fun avChatReceive(event: Boolean? = false) {
            AVChatSoundPlayer.stop()
            if (event == true) {
                val inReceiving = weakReference?.get()?.isInReceiveing
                if (inReceiving != true && weakReference?.get()?.avChatController?.isCallEstablish?.get() != true) {
                    weakReference?.get()?.doReceiveCall()
                    return
                }
                weakReference?.get()?.toast(weakReference?.get()?.resources?.getString(com.peldebex.avchat.yxavchat.R.string.avchat_in_switch))
            } else {
                weakReference?.get()?.doRefuseCall()
                YXManager.observerCallState(
                        weakReference?.get()?.extraData,
                        CallStateEnum.VIDEO_CONNECTING_HANGUP_END
                )
            }
        }

        /**
         * A null account leaves the stored remoteId unchanged.
         */
        fun avChatRemoteId(account: String?) {
            if (account != null) {
                weakReference?.get()?.remoteId = account
            }
        }
    }
}
