/*
 * Runs one audio/video call at a time as an Android service. It is started with an intent that
 * either describes an incoming call or names an account to dial, or is told to stop. For a new
 * call it reads the intent into shared fields, rings, places or awaits the call, shows a
 * connecting floating window, and promotes itself to a foreground notification. Call events arrive
 * through SDK, timeout and phone-state observers that are registered in onCreate and removed in
 * onDestroy; most of them end in finish(), which closes listener activities and stops the service,
 * while onDestroy hangs up and resets the global call state. A bound client uses the binder to
 * accept, refuse or hang up, and registers listeners that receive join, camera, established and
 * finish events.
 */
package com.welletix.avchatkit.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.welletix.avchatkit.AVChatKitManager
import com.welletix.avchatkit.R
import com.welletix.avchatkit.constant.CallStateEnum
import com.welletix.avchatkit.controll.AVChatController
import com.welletix.avchatkit.controll.AVChatSoundPlayer
import com.welletix.avchatkit.controll.RingerTypeEnum
import com.welletix.avchatkit.log.LogSaveManager
import com.welletix.avchatkit.module.AVChatControllerCallback
import com.welletix.avchatkit.module.AVChatTimeoutObserver
import com.welletix.avchatkit.module.SimpleAVChatStateObserver
import com.welletix.avchatkit.notification.AVChatNotification
import com.peldebex.avchat.manager.receiver.PhoneCallStateObserver
import com.peldebex.avchat.manager.receiver.PhoneStateObserver
import com.welletix.avchatkit.ui.AVChatKitActivity
import com.welletix.avchatkit.utils.AVChatLog
import com.welletix.avchatkit.utils.AVChatProfile
import com.welletix.avchatkit.utils.ToastHelper
import com.welletix.avchatkit.widgets.EasyFloatHelper
import com.lzf.easyfloat.EasyFloat
import com.netease.nimlib.sdk.Observer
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

/**
 * AVChatProfile.isAVChatting is the guard for a live session: while it is true, a new start does
 * not place a call and only re-announces an established one.
 */
class AVChatKitService : Service() {
    companion object {
        /**
         * The channel is created on first use in createNotificationForeground; NOTIFICATION_ID is
         * shared by startForeground and the cancel in finish, so the same notification is removed.
         */
        const val NOTIFICATION_CHANNEL_ID = "av_chat_channel_id"
        const val NOTIFICATION_CHANNEL_NAME = "av_chat_channel"
        const val NOTIFICATION_ID = 143
        const val TAG = "AVChatKitService"
    }

    /**
     * Set by parseIntent from KEY_IN_CALLING. It chooses between handling an incoming call and
     * dialling out, and whether an unanswered ending raises a missed-call notice; it is null when
     * the intent has no extras, and every check uses == true, so null acts as false.
     */
    private var mIsInComingCall: Boolean? = false
    /**
     * Becomes true only in onCallEstablished and is reset in onDestroy; it gates video pause and
     * resume on app background changes, the end state reported by avChatHangup, and the re-entry
     * path of onStartCommand().
     */
    private var isCallEstablished: Boolean? = false
    /**
     * True while a receive request is in flight, so avChatReceive can refuse a second accept until
     * either callback clears it.
     */
    private var isInReceiveing: Boolean? = false //是否正在接收的过程中
    /**
     * One-way latch for releaseVideo; nothing in this class sets it back to false, so a service
     * instance stops preview and disables video at most once.
     */
    private var isReleasedVideo: Boolean? = false//是否已经释放视频

    //音视频处理模块
    private var avChatController: AVChatController? = null

    private var binder: AVChatKitServiceBinder? = null

    /**
     * Filled only for source 1 intents and used as the callee of the outgoing call; notifier init
     * falls back to avChatData.account when it is null.
     */
    private var receiverId: String? = null //对方的account

    private var displayName: String? = null//显示的昵称

    /**
     * Set by onUserJoined for any account other than the local one, or by the binder; passed to
     * the calling float view and to listeners when the remote camera turns on.
     */
    private var remoteId: String? = null  //被呼叫id

    /**
     * elapsedRealtime at connection, or a base pushed through avChatChronometer; 0 means not
     * started. Hang-up logs send now minus time, so a call connected at 10000 ms and ended at
     * 70000 ms logs 60000, while 0 logs a duration of 0.
     */
    private var time: Long = 0//记录拨打时长

    /**
     * Opaque string taken from the intent or from avChatData.extra; it travels with every
     * call-state report and error upload.
     */
    private var extraData: String? = null//数据上报

    /**
     * Kept in step with avChatController.avChatData: incoming calls get it from the intent,
     * outgoing calls from the doCalling success callback, and the hang-up observer reads it back
     * from the controller.
     */
    private var avChatData: AVChatData? = null

    /**
     * Last start intent, kept so onStartCommand() can run later from the binder with the same
     * extras.
     */
    private var intent: Intent? = null

    private var notifier: AVChatNotification? = null

    private var easyFloatHelper: EasyFloatHelper? = null

    private lateinit var notificationManager: NotificationManager

    /**
     * Listeners registered through the binder; the fan-out helpers at the end of the class call
     * them in registration order, and onDestroy clears the list.
     */
    private var listenList: ArrayList<OnStateChangeListener>? = null

    private val applicationObserver = ApplicationObserver()



    /**
     * Steps run in order: binder and listener list first, then the process lifecycle observer,
     * then the controller, notifier and float helper, and the SDK observers last, so their
     * callbacks can use the objects already built.
     */
    override fun onCreate() {
        super.onCreate()
        LogSaveManager.onEventWrap("serviceCreate")
        binder = AVChatKitServiceBinder()
        listenList = ArrayList()
        // ProcessLifecycleOwner reports start and stop for the whole app process, not for a single
        // activity.
        var observer = ProcessLifecycleOwner.get()
        observer.lifecycle.addObserver(applicationObserver)
        notificationManager =
            this.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // avChatData is still null here; parseIntent or the doCalling success callback later
        // assigns avChatController.avChatData.
        avChatController = AVChatController(this, avChatData)
        notifier = AVChatNotification(this)
        // Closing the floating window goes through finish(), the same teardown that a hang-up
        // uses.
        easyFloatHelper = EasyFloatHelper {
            finish()
        }
        // The same observer instances are removed in onDestroy by passing false.
        registerObserves(true)

    }


    /**
     * A stop action goes straight to finish. Otherwise the intent is stored; in floating-window
     * mode the session starts at once, while in fullscreen mode it waits until a bound client
     * calls the binder's onStartCommand.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if ("ACTION_STOP_SERVICE" == intent?.action) {
            LogSaveManager.onEventWrap("actionToStopService")
            finish()
            return super.onStartCommand(intent, flags, startId)
        }
        this.intent = intent
        // Missing extras or a missing key give false, so such starts take the floating-window
        // path.
        val isFullScreen = intent?.extras?.getBoolean("key_is_fullscreen") ?: false
        //全屏模式走独立入口onStartCommand(),悬浮窗模式走Service的onStartCommand()
        if (!isFullScreen) {
            onStartCommand()
        }

        LogSaveManager.onEventWrap("serviceStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }


    /**
     * Teardown runs on every destroy, whatever ended the call: hang up, remove observers and the
     * notification, reset the global chatting flag and chat id, report VIDEO_END and stop sounds.
     */
    override fun onDestroy() {
        super.onDestroy()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(applicationObserver)
        EasyFloat.dismissAppFloat("AVChatFloatWindow")
        try {
            // Runs even if the call was already hung up; the releaseVideo latch keeps video from
            // being released twice, and any exception is swallowed so the rest of the cleanup
            // still runs.
            manualHangUp(2)
        } catch (e: Exception) {
        }
        registerObserves(false)
        cancelCallingNotifier()
        avChatController = null
        time = 0
        avChatData = null
        isCallEstablished = false
        // Clearing the flag lets the next start of the service place a fresh call instead of
        // taking the re-entry branch.
        AVChatProfile.setAVChatting(false)
        // With 0 stored, the command-66 check in handleCallControl only matches a control event
        // whose chatId is also 0.
        AVChatKitManager.currentChatId = 0
        // Reported after any more specific end state that an observer has already sent.
        AVChatKitManager.observerCallState(extraData, CallStateEnum.VIDEO_END)
        AVChatSoundPlayer.stop()
        LogSaveManager.onEventWrap("serviceDestroy")
        LogSaveManager.setExtraData(null)
        listenList?.clear()


    }

    /**
     * Every client gets the same binder instance, created in onCreate.
     */
    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    /**
     *  统一处理service启动逻辑,不走onStartCommand的生命周期,全屏模式使用
     */
    private fun onStartCommand() {
        // Re-entry path: while a call is active nothing new is dialled. If it is already
        // established, listeners get the join and the chronometer base again; time is filled only
        // when still 0, so an existing base is kept.
        if (AVChatProfile.isAVChatting()) {
            if (isCallEstablished == true) {
                if (time == 0L) {
                    time = SystemClock.elapsedRealtime()
                }
                // Before any remote user has joined, the local account stands in as the joined id.
                avChatUserJoined(remoteId ?: AVChatKitManager.account)
                callEstablished(time)
            }
            return
        }
        // Fresh session: the float helper gets the intent and parseIntent fills the fields before
        // the notifier and the state report read them.
        easyFloatHelper?.intent = intent
        parseIntent(intent)
        notifier?.init(intent, receiverId ?: avChatData?.account, displayName,extraData)
        AVChatKitManager.observerCallState(extraData, CallStateEnum.VIDEO_CONNECTING)
        // Both branches ring with RING; only the outgoing branch starts a network request here.
        if (mIsInComingCall == true) {
            AVChatSoundPlayer.play(RingerTypeEnum.RING)
            showIncomingCall(avChatData)
        } else {
            AVChatSoundPlayer.play(RingerTypeEnum.RING)
            doOutgoingCall(receiverId)
        }
        showConnectingFloatWindow()
        // Set only after the call has been started; doCalling answers asynchronously, so the flag
        // is already true before its result arrives.
        AVChatProfile.setAVChatting(true)
        // startForeground comes last and copies this intent's extras into the notification tap
        // target.
        createNotificationForeground(intent)
    }

    /**
     * Listeners close their activity first, then the notification is cancelled and the service
     * leaves the foreground and stops; the hang-up and state reset happen later in onDestroy.
     */
    fun finish() {
        avChatFinishActivity()
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
        stopForeground(true)
        stopSelf()
    }

    /**
     * The source extra chooses what to read: 0 takes a serialized AVChatData for an incoming call
     * and hands it to the controller; 1 takes the account to call and extraData. Any other value,
     * including the -1 default, or missing extras, matches neither branch and leaves those fields
     * as they were.
     */
    private fun parseIntent(intent: Intent?) {
        // With null extras this gives null rather than the false default, which the == true checks
        // treat as false.
        mIsInComingCall = intent?.extras?.getBoolean("KEY_IN_CALLING", false)
        displayName = intent?.extras?.getString("KEY_DISPLAY_NAME")
        when (intent?.extras?.getInt("source", -1)) {
            0 -> {
                avChatData = intent?.extras?.getSerializable("KEY_CALL_CONFIG") as AVChatData
                extraData = avChatData?.extra
                avChatController?.avChatData = avChatData
            }
            1 -> {
                receiverId = intent?.extras?.getString("KEY_ACCOUNT")
                extraData = intent?.extras?.getString("extraData")
            }
        }
        // Stored so that later log events carry the same extraData; onDestroy clears it.
        LogSaveManager.setExtraData(extraData)
    }




    private var callHangupObserver: Observer<AVChatCommonEvent> =
        Observer<AVChatCommonEvent> { onAVChatHangupResponseEvent(it) }

    /**
     * 通话过程中，对方挂断
     */
    private fun onAVChatHangupResponseEvent(event: AVChatCommonEvent?) {
        AVChatLog.d("通话过程中，收到对方挂断电话->chatId:${event?.chatId}")
        // The copy is refreshed from the controller because an outgoing call's data only arrives
        // in the doCalling callback.
        avChatData = avChatController?.avChatData
        val data = avChatData
        // Hang-ups for any other chat id are ignored.
        if (data != null && event != null && data.chatId == event.chatId) {
            // Exit code 2 takes the branch of hangUpByOther that does not send a hang-up; it logs
            // the duration, releases video, lets the controller handle it, then finishes.
            hangUpByOther(2)
            cancelCallingNotifier()
            // A missed-call notice is raised only for an incoming call that never connected.
            if (mIsInComingCall == true && isCallEstablished == false) {
                activeMissCallNotifier()
            }
            AVChatKitManager.observerCallState(extraData, CallStateEnum.VIDEO_CALLING_HANGUPOTHER_END)
        }
    }



    private var callAckObserver: Observer<AVChatCalleeAckEvent> =
        Observer<AVChatCalleeAckEvent> { onCallStateChange(it) }

    /**
     * 呼叫时，被叫方的响应
     */
    private fun onCallStateChange(event: AVChatCalleeAckEvent?) {
        AVChatLog.d("呼叫时，被叫方的响应（接听、拒绝、忙）->event:${event?.event}")
        // Only acks for the current chat id count. Busy sends a hang-up through hangUpByOther(6);
        // reject takes the other branch with 5 and reports the end state; agree only stops ringing
        // and sets the controller's isCallEstablish, while this service's own flag waits for
        // onCallEstablished.
        val data = avChatController?.avChatData
        if (data != null && event != null && data.chatId == event.chatId) {
            when (event.event) {
                AVChatEventType.CALLEE_ACK_BUSY -> {
                    hangUpByOther(6)
                }
                AVChatEventType.CALLEE_ACK_REJECT -> {
                    hangUpByOther(5)
                    AVChatKitManager.observerCallState(extraData, CallStateEnum.VIDEO_CONNECTING_HANGUPOTHER_END)
                }
                AVChatEventType.CALLEE_ACK_AGREE -> {
                    AVChatSoundPlayer.stop()
                    avChatController?.isCallEstablish?.set(true)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Every control event is logged and passed to handleCallControl, which applies its own chat-id
     * checks.
     */
    private var callControlObserver: Observer<AVChatControlEvent> =
        Observer<AVChatControlEvent> {
            // 判断是否是指令66，66需要关闭音视频通话
            AVChatLog.d("监听音视频模式切换通知, 对方音视频开关通知->event:${it?.event}")
            handleCallControl(it)
        }


    /**
     * Removed in onCallEstablished, so it only fires for calls that never connected.
     */
    private var timeoutObserver: Observer<Int> = Observer<Int> { timerEvent(it) }

    private fun timerEvent(event: Int?) {
        AVChatLog.d("超时监听->event:$event")
        // Hangs up with exit code 20, then either raises a missed-call notice for an unanswered
        // incoming call or toasts for other cases, reports the timeout end state and finishes; the
        // event value is only logged.
        manualHangUp(20)
        if (mIsInComingCall == true && isCallEstablished == false) {
            activeMissCallNotifier()
        } else {
            toast("对方可能不在线，请稍后重试～")
        }
        AVChatKitManager.observerCallState(extraData, CallStateEnum.VIDEO_CONNECTING_TIMEOUT_END)
        finish()
    }

    private var onlineAckObserver: Observer<AVChatOnlineAckEvent> =
        Observer<AVChatOnlineAckEvent> { event ->
            AVChatLog.d("注册/注销同时在线的其他端对主叫方的响应->event:${event?.clientType?.toInt()}")
            // Compares against the service's own avChatData, not the controller copy. A match
            // stops ringing and always ends with finish, whichever client answered.
            if (avChatData != null && avChatData?.chatId == event?.chatId) {//判断音视频的通话id是否一样
                AVChatSoundPlayer.stop()
                // Maps the client type to a label: 1 Android, 2 iOS, 4 Windows, 16 Web, 64 Mac;
                // any other value gives null, and no toast is shown. For example, type 2 with an
                // agree event toasts the iOS label with the answered text.
                var client = when (event?.clientType?.toInt()) {
                    1 -> {
                        "Android"
                    }
                    2 -> {
                        "iOS"
                    }
                    4 -> {
                        "Windows"
                    }
                    16 -> {
                        "Web"
                    }
                    64 -> {
                        "Mac"
                    }
                    else -> {
                        null
                    }
                }

                if (client != null) {
                    val ack =
                        if (event?.event == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE) "接听！" else "拒绝！"
                    toast("通话已在${client}端被$ack")
                }
                finish()
            }
        }

    private var autoHangUpForLocalPhoneObserver: PhoneStateObserver<Int> =
        object : PhoneStateObserver<Int>() { override fun onEvent(event: Int) {
            AVChatLog.d("网络通话发起或者正在接通时，有本地来电->event:$event")
            // Exit code 6 takes the branch of hangUpByOther that sends a hang-up before finishing.
            hangUpByOther(6)

        } }


    /**
     * 注册/注销音视频监听
     */
    private fun registerObserves(boolean: Boolean) {
        // The flag chooses between registering (true) and removing (false) each of the seven
        // observers; the same instances must be passed both times for removal to match.
        AVChatManager.getInstance().observeAVChatState(avchatStateObserver, boolean)
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, boolean)
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, boolean)
        AVChatManager.getInstance().observeControlNotification(callControlObserver, boolean)
        // The incoming flag is also passed; at the onCreate call it still holds its initial false,
        // because parseIntent has not run yet.
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, boolean, mIsInComingCall ?: false)
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver,boolean)
        PhoneCallStateObserver.observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, boolean)
    }

    /**
     * 更新通知栏
     */
    private fun activeCallingNotifier() {
        // Reached only through the binder's avChatNotification; true shows the calling
        // notification and false, in cancelCallingNotifier, removes it.
        notifier?.activeCallingNotification(true)
    }

    /**
     * 去掉通知栏
     */
    private fun cancelCallingNotifier() {
        notifier?.activeCallingNotification(false)
    }

    /**
     * 未接电话
     */
    private fun activeMissCallNotifier() {
        notifier?.activeMissCallNotification(true)
    }

    /**
     * 弹出toast
     */
    private fun toast(msg: String?) {
        // The message is logged even when null, as the text "null"; showing is posted to the main
        // looper so callers on any thread can toast, and exceptions from ToastHelper are
        // swallowed.
        LogSaveManager.onEventWrap("toastLog", msg.toString())
        msg?.let {
            Handler(Looper.getMainLooper()).post {
                try {
                    ToastHelper.show(applicationContext, msg)
                } catch (e: Exception) {
                }
            }

        }
    }


    private fun doOutgoingCall(account: String?) {
        // On success the returned data is stored in both the service and the controller, so the
        // chat-id filters of later events match this call; on failure time is reset and the
        // service finishes.
        avChatController?.doCalling(account, extraData, object : AVChatControllerCallback<AVChatData>() {
            override fun onSuccess(avChatData: AVChatData?) {
                this@AVChatKitService.avChatData = avChatData
                avChatController?.avChatData = avChatData
                LogSaveManager.onEventWrap("doCallingSuccess")
                LogSaveManager.callTime(extraData, AVChatKitManager.account,account,avChatData?.chatId)
            }

            override fun onFailed(code: Int, errorMsg: String?) {
                time = 0
                LogSaveManager.onEventWrap("doCallingFailed", errorCode = code)
                LogSaveManager.errUpload(extraData, errorMsg,avChatData?.chatId)
                finish()
            }

        })
    }

    /**
     * 手动挂断
     */
    private fun manualHangUp(exitCode: Int) {
        // Releases video before asking the controller to hang up with the given exit code. It does
        // not finish the service; callers do that, and the callbacks only log, with the duration
        // taken from time.
        releaseVideo()
        avChatController?.hangUp(exitCode, object : AVChatControllerCallback<AVChatData>() {
            override fun onSuccess(avChatData: AVChatData?) {
                LogSaveManager.onEventWrap("manualHangUpSuccess")
                LogSaveManager.hangupTime(extraData, AVChatKitManager.account, if (time != 0L) SystemClock.elapsedRealtime() - time else 0,avChatData?.chatId)
            }

            override fun onFailed(code: Int, errorMsg: String?) {
                LogSaveManager.onEventWrap("manualHangUpFailed", errorCode = code)
                LogSaveManager.errUpload(extraData, errorMsg,avChatData?.chatId)
            }

        })
    }

    /**
     * 挂断
     */
    private fun doHangUp() {
        // Same as manualHangUp with exit code 2, but finish runs right after the request without
        // waiting, so the callback logs may arrive after teardown has begun.
        releaseVideo()
        avChatController?.hangUp(2, object : AVChatControllerCallback<AVChatData>() {
            override fun onSuccess(avChatData: AVChatData?) {
                LogSaveManager.onEventWrap("doHangUpSuccess")
                LogSaveManager.hangupTime(extraData, AVChatKitManager.account, if (time != 0L) SystemClock.elapsedRealtime() - time else 0,avChatData?.chatId)
            }

            override fun onFailed(code: Int, errorMsg: String?) {
                LogSaveManager.onEventWrap("doHangUpFailed", errorCode = code)
                LogSaveManager.errUpload(extraData, errorMsg,avChatData?.chatId)
            }

        })
        finish()
    }

    /**
     * 被挂断
     */
    private fun hangUpByOther(exitCode: Int) {
        // The quit toast for the exit code is shown first. Code 6 sends a hang-up with exit code 2
        // through the controller and leaves video release to onDestroy; any other code logs the
        // duration against the data's account, releases video and lets the controller handle the
        // passive hang-up. Both paths finish.
        avChatController?.showQuitToast(exitCode)
        if (exitCode == 6) {//主动挂断
            avChatController?.hangUp(2, object : AVChatControllerCallback<AVChatData>() {
                override fun onSuccess(avChatData: AVChatData?) {
                    LogSaveManager.onEventWrap("hangUpByOtherSuccess")
                    LogSaveManager.hangupTime(extraData, avChatData?.account, if (time != 0L) (SystemClock.elapsedRealtime() - time) else 0,avChatData?.chatId)
                }

                override fun onFailed(code: Int, errorMsg: String?) {
                    LogSaveManager.onEventWrap("hangUpByOtherFailed", errorCode = code)
                    LogSaveManager.errUpload(extraData, errorMsg,avChatData?.chatId)
                }

            })
        } else {//被动挂断
            LogSaveManager.hangupTime(extraData, avChatData?.account, if (time != 0L) (SystemClock.elapsedRealtime() - time) else 0,avChatData?.chatId)
            releaseVideo()
            avChatController?.onHangUp(exitCode)
        }
        finish()
    }


    /**
     * 拒绝
     */
    private fun doRefuseCall() {
        // Refusing sends a hang-up with exit code 2 without calling releaseVideo; onDestroy's
        // manualHangUp does that. The service finishes without waiting for the result.
        avChatController?.hangUp(2, object : AVChatControllerCallback<AVChatData>() {
            override fun onSuccess(avChatData: AVChatData?) {
                LogSaveManager.onEventWrap("doRefuseCallSuccess")
                LogSaveManager.hangupTime(extraData, AVChatKitManager.account, if (time != 0L) SystemClock.elapsedRealtime() - time else 0,avChatData?.chatId)
            }

            override fun onFailed(code: Int, errorMsg: String?) {
                LogSaveManager.onEventWrap("doRefuseCallFailed", errorCode = code)
                LogSaveManager.errUpload(extraData, errorMsg,avChatData?.chatId)

            }
        })
        finish()
    }

    /**
     * 接收
     */
    private fun doReceiveCall() {
        // Set before the request so a second accept through the binder is turned away; both
        // callbacks clear it, and a failure also resets time and finishes.
        isInReceiveing = true
        avChatController?.receive(object : AVChatControllerCallback<AVChatData>() {
            override fun onSuccess(avChatData: AVChatData?) {
                LogSaveManager.onEventWrap("doReceiveCallSuccess")
                LogSaveManager.acceptTime(extraData, AVChatKitManager.account, avChatData?.account,avChatData?.chatId)
                isInReceiveing = false

            }

            override fun onFailed(code: Int, errorMsg: String?) {
                time = 0
                LogSaveManager.onEventWrap("doReceiveCallFailed",errorCode = code)
                LogSaveManager.errUpload(extraData, errorMsg,avChatData?.chatId)
                isInReceiveing = false
                finish()
            }

        })
    }

    /**
     * Function : 处理, 对方音视频资源开关通知, and, 判断当前音视频通话id是否一致
     *
     * @param notification 音视频控制通知
     */
    private fun handleCallControl(notification: AVChatControlEvent?) {

        // Command 66 is checked against the kit manager's current chat id before the SDK chat-id
        // check, so it can close the call even when the SDK's current id differs.
        if (AVChatKitManager.currentChatId == notification?.chatId) {
            if (notification?.controlCommand == 66.toByte()) {
                AVChatLog.d("收到指令66，关闭当前通话")
                finish()
                return
            }
        }

        // All other commands are ignored unless they belong to the SDK's current chat.
        val currentChatId = AVChatManager.getInstance().getCurrentChatId()
        if (currentChatId != notification?.chatId) {
            return
        }
        // Commands 65, 1 and 2 only toast; 3 also tells listeners and the float window to show the
        // remote video for remoteId, and 4 tells them to cover it. Any other command does nothing.
        when (notification?.controlCommand) {

            /**
             * 65.对方无法开启麦克风、相机
             */
            65.toByte() -> {
                toast("对方未开启麦克风、相机权限，无法接听")
            }

            /**
             * 1.打开麦克风
             */
            1.toByte() -> {
                toast("对方打开了麦克风")
            }

            /**
             * 2.关闭麦克风
             */
            2.toByte() -> {
                toast("对方关闭了麦克风")
            }

            /**
             * 3.打开视频
             */
            3.toByte() -> {
                toast("对方打开了摄像头")
                avChatHandleCallControl(true, remoteId)
                easyFloatHelper?.showCallingView(remoteId)
            }

            /**
             * 4.关闭视频
             */
            4.toByte() -> {
                toast("对方关闭了摄像头")
                avChatHandleCallControl(false)
                easyFloatHelper?.showCoverView()
            }
        }

    }

    /**
     * 连接音视频服务器结果
     *
     * @param code 200:成功，401：认证失败，417：非法的channelId，101：连接超时
     */
    private fun handleWithConnectServerResult(code: Int) {

        // Any code other than 200 is logged and uploaded. The when below only picks the quit
        // toast, for example 417 shows toast code 14 and unknown codes show 10; the call is not
        // hung up here.
        if (code != 200) {
            LogSaveManager.onEventWrap("handleWithConnectServerResult", errorCode =  code)
            LogSaveManager.errUpload(extraData, "连接服务器的返回值$code",avChatData?.chatId)
        }

        AVChatLog.d("连接服务器的返回值->$code")
        when (code) {
            200 -> {
                AVChatLog.d("onConnectServer success")
            }
            401 -> {//状态码异常，连接音视频服务器失败
                avChatController?.showQuitToast(10)
            }

            417 -> {//非法的channelId
                avChatController?.showQuitToast(14)
            }

            101 -> {////连接音视频服务器超时
                avChatController?.showQuitToast(19)
            }

            else -> {////连接音视频服务器失败
                avChatController?.showQuitToast(10)
            }

        }


    }

    /**
     * NERTC通话状态监听
     */
    private val avchatStateObserver: SimpleAVChatStateObserver = object : SimpleAVChatStateObserver() {
        override fun onJoinedChannel(code: Int, audioFile: String, videoFile: String, extra: Int) {
            // The join result is only passed on for logging and the quit toast.
            handleWithConnectServerResult(code)

        }

        override fun onConnectionTypeChanged(netType: Int) {
            super.onConnectionTypeChanged(netType)
            AVChatLog.d("用户网络状态->${netType}")
            // Only netType 70 ends the call: the no-network state is reported, an incoming caller
            // also gets a toast, and the call is hung up and finished.
            if (70 == netType) {
                AVChatKitManager.observerCallState(extraData, CallStateEnum.VIDEO_NET_NONE)
                if (mIsInComingCall == true) {
                    toast("网络出错啦！请稍后重试～")
                }
                manualHangUp(2)
                finish()
            }
        }

        override fun onUserJoined(account: String) {
            AVChatLog.d("用户加入通话->${account}")
            // The local account is not stored as remoteId and opens no calling window, but
            // listeners are told about every join.
            if (AVChatKitManager.account != account) {
                remoteId = account
                showCallingFloatWindow()
            }
            avChatUserJoined(account)
        }

        override fun onUserLeave(account: String, event: Int) {
            AVChatLog.d("用户离开通话->account:$account；\nevent：$event")
            // Any user leaving ends the call, whatever the event value.
            manualHangUp(2)
            finish()
        }

        override fun onCallEstablished() {
            AVChatLog.d("电话接通")
            // Order matters: the flag and start time are set, then the timeout observer is removed
            // so timerEvent cannot fire after connection.
            isCallEstablished = true
            time = SystemClock.elapsedRealtime()
            AVChatTimeoutObserver.getInstance().observeTimeoutNotification(
                timeoutObserver,
                false,
                mIsInComingCall ?: false
            )
            // The controller's timeBase is set only once, so listeners keep the same chronometer
            // base across re-entry; listeners get that base, not the time field.
            if (avChatController?.timeBase == 0L) {
                avChatController?.timeBase = SystemClock.elapsedRealtime()
            }
            callEstablished(avChatController?.timeBase)
            AVChatKitManager.observerCallState(extraData, CallStateEnum.VIDEO_CALLING)
            LogSaveManager.acceptTime(extraData, AVChatKitManager.account, receiverId,avChatData?.chatId)

            // Records the local audio, video, speaker and microphone state in the log before the
            // microphone is unmuted below.
            var hardwareInfo = "isLocalAudioMuted:" + AVChatManager.getInstance().isLocalAudioMuted() +
                    ";isLocalVideoMuted:" + AVChatManager.getInstance().isLocalVideoMuted() +
                    ";speakerEnabled:" + AVChatManager.getInstance().speakerEnabled() +
                    ";isMicrophoneMute:" + AVChatManager.getInstance().isMicrophoneMute()
            LogSaveManager.onEventWrap("hardwareInfo",hardwareInfo)

            //默认打开麦克风
            if (AVChatManager.getInstance().isLocalAudioMuted()) {
                AVChatManager.getInstance().muteLocalAudio(false)
            }
        }

        override fun onNetworkQuality(user: String?, quality: Int, stats: AVChatNetworkStats?) {
            super.onNetworkQuality(user, quality, stats)
            LogSaveManager.onEventWrap("onNetworkQuality", "$user---$quality")
        }

        override fun onProtocolIncompatible(status: Int) {
            super.onProtocolIncompatible(status)
            LogSaveManager.onEventWrap("onProtocolIncompatible", "$status")
        }


        override fun onAudioFrameFilter(frame: AVChatAudioFrame): Boolean {
            return true
        }

        override fun onVideoFrameFilter(frame: AVChatVideoFrame, maybeDualInput: Boolean): Boolean {
            return true
        }

        override fun onDisconnectServer(code: Int) {
            super.onDisconnectServer(code)
            LogSaveManager.onEventWrap("onDisconnectServer", "${code}")
        }

        override fun onDeviceEvent(code: Int, desc: String?) {
            super.onDeviceEvent(code, desc)
            LogSaveManager.onEventWrap("onDeviceEvent", "${code}")
        }

        override fun onAudioDeviceChanged(device: Int, set: MutableSet<Int>?, shouldSelect: Boolean) {
            super.onAudioDeviceChanged(device, set, shouldSelect)
            LogSaveManager.onEventWrap("onAudioDeviceChanged", "${shouldSelect}")
        }

    }

    //释放视频
    private fun releaseVideo() {
        // Repeat calls return at once, so the several hang-up paths can all call this safely.
        if (isReleasedVideo == true) {
            return
        }
        isReleasedVideo = true
        AVChatManager.getInstance().stopVideoPreview()
        AVChatManager.getInstance().disableVideo()
    }

    /**
     * 展示音视频通话悬浮窗
     */
    private fun showCallingFloatWindow() {
        // Uses whatever remoteId holds when called; onUserJoined sets it just before.
        easyFloatHelper?.showCallingView(remoteId)
    }

    /**
     * 展示来电
     */
    private fun showIncomingCall(avChatData: AVChatData?) {
    }


    /**
     * 展示音视频正在连接悬浮窗
     */
    private fun showConnectingFloatWindow() {
        // Shown for every fresh session, incoming or outgoing, before the call connects.
        easyFloatHelper?.showConnectingView()
    }


    private fun createNotificationForeground(intent: Intent?) {
        val context = this.applicationContext
        val icon = context.applicationInfo.icon
        // The channel is created only on Android O and later, and only if it does not exist yet;
        // importance is low.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID)
            if (channel == null) {
                val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }

        // Tapping the notification opens AVChatKitActivity with the start intent's extras;
        // SINGLE_TOP reuses an instance already on top, and NEW_TASK is needed to start an
        // activity from a service context.
        val intent2 = Intent(this.applicationContext, AVChatKitActivity::class.java)
        intent2.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        if (intent != null) {
            intent2.putExtras(intent)
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras on each start.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT)
        startForeground(NOTIFICATION_ID,
            NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID).setSmallIcon(icon)
                .setContentIntent(pendingIntent)
                .setContentTitle("正在通话中...")
                .setContentText("正在通话中...")
                .build())

    }

    /**
     * 前后台切换监听
     */
    inner class ApplicationObserver : LifecycleObserver {
        /**
         * Video is resumed only once the call is established; before that there is nothing to
         * resume.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        fun onStart() {
            LogSaveManager.onEventWrap("onAppStart")
            if (isCallEstablished == true) {
                avChatController?.resumeVideo()
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onStop() {
            LogSaveManager.onEventWrap("onAppStop")
            // Any app-wide move to the background pauses video of an established call; onStart
            // resumes it.
            if (isCallEstablished == true) {
                avChatController?.pauseVideo()
            }
        }
    }

    /**
     * Methods a bound client calls to drive the call; they act on the outer service's state.
     */
    inner class AVChatKitServiceBinder : Binder() {

        /**
         * 展示正在通话通知
         */
        fun avChatNotification() {
            activeCallingNotifier()
        }

        /**
         * true accepts unless a receive is already running or the controller reports an
         * established call, in which case a toast is shown; false refuses and reports the end
         * state; null does nothing, while the default false means a call with no argument refuses.
         */
        fun avChatReceive(receive: Boolean? = false) {
            if (receive == true) {
                if (isInReceiveing == true || (avChatController != null && avChatController?.isCallEstablish?.get() == true)) {
                    toast(resources.getString(R.string.avchat_in_switch))
                } else {
                    doReceiveCall()
                }

            } else if (receive == false) {
                doRefuseCall()
                AVChatKitManager.observerCallState(extraData, CallStateEnum.VIDEO_CONNECTING_HANGUP_END)
            }
        }

        /**
         * 挂断
         */
        fun avChatHangup() {
            // finish inside doHangUp does not reset isCallEstablished, so the end state reported
            // below still reflects whether the call had connected.
            doHangUp()
            AVChatKitManager.observerCallState(
                extraData,
                if (isCallEstablished == true) CallStateEnum.VIDEO_CALLING_HANGUP_END else CallStateEnum.VIDEO_CONNECTING_HANGUP_END
            )
        }

        /**
         * 更新对方的id
         */
        fun avChatRemoteId(account: String?) {
            if (account != null) {
                // A null account leaves the current remoteId in place.
                remoteId = account
            }
        }


        /**
         * 更新拨打时长
         */
        fun avChatChronometer(base: Long?) {
            // null gives 0, which the hang-up logs treat as no duration and the re-entry path of
            // onStartCommand() replaces with the current time.
            time = base ?: 0

        }

        /**
         * 手动调用onStartCommand
         */
        fun onStartCommand() {
            // Entry point for fullscreen mode, where the service's onStartCommand only stores the
            // intent.
            this@AVChatKitService.onStartCommand()
        }

        /**
         * 注册onStateChangeListener
         */
        fun registerOnStateChangeListener(l: OnStateChangeListener) {
            // ArrayList allows the same listener twice, and it will then be called twice;
            // unregister removes one occurrence at a time.
            listenList?.add(l)
        }

        /**
         * 取消注册onStateChangeListener
         */
        fun unregisterOnStateChangeListener(l: OnStateChangeListener) {
            listenList?.remove(l)
        }

    }

    private fun avChatUserJoined(joinAccount: String?) {
        // The helpers below call each registered listener in registration order and do nothing
        // after onDestroy has cleared the list.
        listenList?.let {
            for (l in it) {
                l.avChatUserJoined(joinAccount)
            }
        }
    }

    /**
     * Called first in finish, so listener activities close before the service stops.
     */
    private fun avChatFinishActivity() {
        listenList?.let {
            for (l in it) {
                l.avChatFinishActivity()
            }
        }
    }

    /**
     * remoteId defaults to null, which is what the camera-off path passes.
     */
    private fun avChatHandleCallControl(cameraState: Boolean?, remoteId: String? = null) {
        listenList?.let {
            for (l in it) {
                l.avChatHandleCallControl(cameraState, remoteId)
            }
        }
    }

    /**
     * timeBase is the chronometer base: the controller's timeBase from onCallEstablished, or time
     * from the re-entry path.
     */
    private fun callEstablished(timeBase: Long?) {
        listenList?.let {
            for (l in it) {
                l.callEstablished(timeBase)
            }
        }
    }

}
