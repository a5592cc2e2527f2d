/*
 * Connects the NIM audio/video call SDK to the app's AVCallCenter, which holds the on-screen video
 * containers and relays CallState changes to its subscribers. onCreate must run first: it
 * registers the SDK observers, subscribes to AVCallCenter, and builds the notifier and both
 * surface renderers that later methods rely on. SDK callbacks then place the renderers into
 * AVCallCenter's self and remote view groups, broadcast states such as Conneted, Refused or
 * HangUpOther, and on any ending path release video, stop NotifyCallSerives and clear the
 * connection held by AvVideoCallManger. onDestory undoes the registrations and hides both
 * containers.
 */
package com.zenmetix.nim.helper

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.zenmetix.nim.service.NotifyCallSerives
import com.zenmetix.nimlibrary.AVCallCenter
import com.zenmetix.nimlibrary.AppAVCallStateSubScriber
import com.zenmetix.nimlibrary.CallState
import com.zenmetix.nimlibrary.ChangeParentViewListener
import com.zenmetix.nimlibrary.ShowLoad
import com.welletix.avchatkit.AVChatKitManager
import com.welletix.avchatkit.utils.AVChatProfile
import com.welletix.avchatkit.utils.AVChatLog
import com.welletix.avchatkit.controll.AVChatController
import com.welletix.avchatkit.controll.AVChatSoundPlayer
import com.welletix.avchatkit.module.AVChatTimeoutObserver
import com.welletix.avchatkit.module.SimpleAVChatStateObserver
import com.welletix.avchatkit.notification.AVChatNotification
import com.peldebex.avchat.manager.receiver.PhoneCallStateObserver
import com.peldebex.avchat.manager.receiver.PhoneStateObserver
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer
import com.netease.nrtc.video.render.IVideoRender

/**
 * Acts both as a CallState subscriber of AVCallCenter and as its ChangeParentViewListener, so that
 * AVCallCenter can ask it to re-attach the renderers whenever the target containers change.
 */
class AVChatConnection(context: Context, avChatController: AVChatController) : AppAVCallStateSubScriber, ChangeParentViewListener {
    override fun notificationState(state: CallState) {
        // Any of these four ending states tears the call down here: all calls in the center are
        // hung up, then this call is hung up locally with exit code 2. manualHangUp itself
        // broadcasts HangUpSelf with this object as the second argument.
        if (state==CallState.HangUpSelf||state==CallState.HangUpOther
                ||state==CallState.Refused||state==CallState.SelfRefused
        ){
            AVCallCenter.sInstance.hangupAll()
            manualHangUp(2)
            AvVideoCallManger.ChangeAvConnection(null)
        }
    }

    override fun hangup() {

    }

    override fun onChangeLocal(group: ViewGroup?) {
        // The group argument is not used; the renderer is attached to whatever AVCallCenter
        // currently returns as the self view group.
        if(myRender!=null){
            addIntomyPreviewLayout(myRender)
        }
    }

    override fun onChangeRemote(group: ViewGroup?, showLoad: ShowLoad) {
        // As with the local view, the group and showLoad arguments are ignored and the remote
        // renderer goes into AVCallCenter's current remote view group.
        if(otherRender!=null){
            addIntoOtherPreviewLayout(otherRender)
        }
    }

    var context: Context = context
    var avChatController: AVChatController = avChatController

    private val TAG = "AvVideoCallManger"


    /**
     * Set by onPause and cleared by onResume, so resumeVideo is only called after a matching
     * pauseVideo.
     */
    private var hasOnPause = false
    /**
     * Becomes true once the SDK reports the call as established; a hang-up by the other side
     * before that counts as a missed call for the callee.
     */
    private var isCallEstablished = false
    private var needFinish = true
    private var isUserFinish = false

    private var receiverId: String? = null

    // 是否是被叫方: the incoming-call screen (NotifyCallingActivity) builds its controller with the
    // call's data; an outgoing call's controller has none yet.
    private var mIsInComingCall = avChatController.avChatData != null
    fun onCreate() {
        registerObserves(true)


        AVCallCenter.sInstance.register(this)

        notifier = AVChatNotification(context)
        // The account shown in the notification is receiverId if set, otherwise the account in the
        // avChatData field, otherwise null.
        notifier.init(null, if (receiverId != null) receiverId else if (avChatData != null) avChatData!!.account else null, displayName, null)
        myRender = AVChatSurfaceViewRenderer(context)
        otherRender = AVChatSurfaceViewRenderer(context)
        // From here on AVCallCenter can call onChangeLocal and onChangeRemote; onDestory sets this
        // back to null.
        AVCallCenter.sInstance.changeParentViewListener = this

    }

    private fun addIntomyPreviewLayout(surfaceView: SurfaceView) {
        // A View can have only one parent, so the renderer is removed from its old container
        // first; addView would otherwise throw IllegalStateException.
        if (surfaceView.parent != null) {
            (surfaceView.parent as ViewGroup).removeView(surfaceView)
        }
        if (AVCallCenter.sInstance.getselfViewViewGroup() != null) {
            AVCallCenter.sInstance.getselfViewViewGroup()!!.removeAllViews()
            AVCallCenter.sInstance.getselfViewViewGroup()!!.addView(surfaceView)
            // Placing the local preview in the media-overlay layer keeps its surface drawn above
            // the remote video surface.
            surfaceView.setZOrderMediaOverlay(true)
            AVCallCenter.sInstance.getselfViewViewGroup()!!.visibility = View.VISIBLE
        }
    }

    private fun addIntoOtherPreviewLayout(surfaceView: SurfaceView) {
        if (surfaceView.parent != null) {
            (surfaceView.parent as ViewGroup).removeView(surfaceView)
        }
        if (AVCallCenter.sInstance.remoteViewgroup != null) {
            AVCallCenter.sInstance.remoteViewgroup?.removeAllViews()
            AVCallCenter.sInstance.remoteViewgroup?.addView(surfaceView)
            // The remote surface stays in the normal layer so the local preview can sit on top of
            // it.
            surfaceView.setZOrderMediaOverlay(false)
            AVCallCenter.sInstance.remoteViewgroup?.visibility = View.VISIBLE

        }
    }

    fun onDestory() {
        // The hang-up is wrapped so that an exception there cannot stop the rest of the teardown
        // below.
        try {
            manualHangUp(2)
        }catch (e:Exception){

        }
        // Removes every observer added in onCreate, using the same method with the flag reversed
        // so the two calls stay paired.
        registerObserves(false)
        AVCallCenter.sInstance.changeParentViewListener = null
        AVCallCenter.sInstance.remoteViewgroup?.visibility = View.GONE
        AVCallCenter.sInstance.getselfViewViewGroup()?.visibility = View.GONE
        AVCallCenter.sInstance.setRemoteVideoViewGroup(null, ShowLoad.NON)
        AVCallCenter.sInstance.setSelfVideoViewGroup(null)
        AVChatProfile.setAVChatting(false)
        cancelCallingNotifier()
        needFinish = true
        AVCallCenter.sInstance.unRegister(this)
    }

    fun onResume() {
        cancelCallingNotifier()
        if (hasOnPause) {
            avChatController.resumeVideo()
            hasOnPause = false
        }


    }

    fun onPause() {
        avChatController.pauseVideo()
        hasOnPause = true
    }

    /**
     * While the screen is stopped an ongoing-call notification is shown; onResume and onDestory
     * cancel it.
     */
    fun onStop() {
        activeCallingNotifier()
    }

    /**
     * Refreshed from the controller each time a hang-up event arrives, before the chat id is
     * compared.
     */
    var avChatData: AVChatData? = null
    private var displayName: String? = null
    private lateinit var notifier: AVChatNotification

    private val avchatStateObserver: SimpleAVChatStateObserver = object : SimpleAVChatStateObserver() {
        override fun onLowStorageSpaceWarning(availableSize: Long) {}

        override fun onJoinedChannel(code: Int, audioFile: String, videoFile: String, i: Int) {
            AVChatLog.d("$TAG audioFile -> $audioFile videoFile -> $videoFile")
            // The join result code from the SDK goes straight to the mapping below; only 200 is
            // treated as success.
            handleWithConnectServerResult(code)

        }

        override fun onAudioRecordingCompletion(filePath: String) {}
        override fun onAVRecordingCompletion(account: String, filePath: String) {}
        override fun onAudioFrameFilter(frame: AVChatAudioFrame): Boolean {
            return true
        }


        override fun onUserJoined(account: String) {
            AVChatLog.d("$TAG onUserJoin -> $account")


            // Accounts that are not numeric give -1, the same value releaseVideo writes when the
            // call ends.
            AVCallCenter.sInstance.calledId = account.toLongOrNull() ?: -1L
            // 其他人的视频通道
            initOtherSurfaceView(account)


        }

        // Any user leaving the channel ends the call locally with exit code 2.
        override fun onUserLeave(account: String, event: Int) { //挂断
            AVChatLog.d("$TAG onUserLeave -> $account")
            manualHangUp(2)
            AvVideoCallManger.ChangeAvConnection(null)
        }

        override fun onCallEstablished() {
            AVChatLog.d("$TAG onCallEstablished")
            // 对方接听了
            // 取消监听超时通知
            AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, false, mIsInComingCall)
            // The start time is only set while it is still 0, so a repeated callback does not
            // reset the running call timer.
            if (avChatController.timeBase == 0L) {
                avChatController.timeBase = SystemClock.elapsedRealtime()
            }


            AVCallCenter.sInstance.notificationAllState(CallState.Conneted,this@AVChatConnection)
            // A null own account is passed as an empty string; initmySurfaceView does not use the
            // account argument.
            initmySurfaceView(AVChatKitManager.account ?: "")
            isCallEstablished = true

        }

        override fun onVideoFrameFilter(frame: AVChatVideoFrame, maybeDualInput: Boolean): Boolean {
            return true
        }

    }

    /**
     * 对方挂断
     */
    internal var callHangupObserver: Observer<AVChatCommonEvent> = Observer {
        avChatData = avChatController.avChatData
        // Hang-up events for a different chat id are ignored, so only the current call is ended.
        if (avChatData != null && avChatData!!.chatId == it.chatId) {
            hangUpByOther(2)
            AVCallCenter.sInstance.notificationAllState(CallState.HangUpOther,this)
            cancelCallingNotifier()

            context.stopService(Intent(context, NotifyCallSerives::class.java))

            // A missed-call notification is raised only for an incoming call that never reached
            // the established state.
            if (mIsInComingCall && !isCallEstablished) {
                activeMissCallNotifier()
            }

        }
    }

    internal var callAckObserver: Observer<AVChatCalleeAckEvent> = Observer {
        val avChatData = avChatController.avChatData
        // Busy goes through the local hang-up path, reject broadcasts Refused and ends the call
        // with code 5, and agree stops the ringing and sets the controller's established flag;
        // other ack events are ignored.
        if (avChatData != null && avChatData.chatId == it.chatId) {
            if (it.event == AVChatEventType.CALLEE_ACK_BUSY) {
                hangUpByOther(6)
            } else if (it.event == AVChatEventType.CALLEE_ACK_REJECT) {
                AVCallCenter.sInstance.notificationAllState(CallState.Refused,this)
                context.stopService(Intent(context, NotifyCallSerives::class.java))
                hangUpByOther(5)

            } else if (it.event == AVChatEventType.CALLEE_ACK_AGREE) {
                AVChatSoundPlayer.stop()
                avChatController.isCallEstablish.set(true)
            }

        }
    }


    protected fun handleWithConnectServerResult(code: Int) {
        AVChatLog.d("$TAG result code->$code")
        // Codes map to quit toasts: 101, 401 and 417 each have their own message index, and any
        // other non-200 code, for example 403, falls to the last branch and shows the same index
        // 10 as 401.
        if (code == 200) {
            AVChatLog.d("$TAG onConnectServer success")
        } else if (code == 101) { // 本地音视频启动失败
            avChatController.showQuitToast(19)
        } else if (code == 401) { // 验证失败
            avChatController.showQuitToast(10)
        } else if (code == 417) { // 无效的channelId
            avChatController.showQuitToast(14)
        } else {
            avChatController.showQuitToast(10)
        }
    }


    private lateinit var myRender: AVChatSurfaceViewRenderer
    private lateinit var otherRender: AVChatSurfaceViewRenderer
    fun initOtherSurfaceView(account: String) {
        // When the joined account is the own account, the local stream is bound to myRender;
        // otherwise the remote stream for that account is bound to otherRender. In both cases
        // otherRender is then put into the remote container.
        if (AVChatKitManager.account == account) {
            AVChatManager.getInstance().setupLocalVideoRender(myRender, false, 2)
        } else {
            AVChatManager.getInstance().setupRemoteVideoRender(account, otherRender, false, 2)
        }
        addIntoOtherPreviewLayout(otherRender)
        remoteRender = otherRender
    }

    /**
     * Fired when the call times out: every subscriber is told UnConnected, the call is hung up
     * with exit code 20, a callee also gets a missed-call notification, and the connection and
     * service are cleared.
     */
    internal var timeoutObserver: Observer<Int> = Observer<Int> {
        AVCallCenter.sInstance.notificationAllState(CallState.UnConnected,this)
        manualHangUp(20)
        if (mIsInComingCall) {
            activeMissCallNotifier()
        }
        AvVideoCallManger.ChangeAvConnection(null)
        context.stopService(Intent(context, NotifyCallSerives::class.java))

    }


    fun initmySurfaceView(account: String) {
        // The local render is first set to null and then to myRender, so myRender is bound afresh
        // even if it was bound before.
        AVChatManager.getInstance().setupLocalVideoRender(null, false, 2)
        AVChatManager.getInstance().setupLocalVideoRender(myRender, false, 2)
        addIntomyPreviewLayout(myRender)
        localRender = myRender
    }


    internal var callControlObserver: Observer<AVChatControlEvent> = Observer<AVChatControlEvent> { this.handleCallControl(it) }

    private var isReleasedVideo = false

    private fun handleCallControl(notification: AVChatControlEvent) {
        // Control events from any chat other than the SDK's current one are dropped.
        if (AVChatManager.getInstance().getCurrentChatId() != notification.chatId) {
            return  // 若找不到匹配的会话，直接返回
        }

        val command = notification.controlCommand
        // 9: 对方忙
        if (command == 9.toByte()) {
            Toast.makeText(context, "对方正忙", Toast.LENGTH_SHORT).show()

            AVCallCenter.sInstance.notificationAllState(CallState.UnConnected,this)
        }
    }

    fun releaseVideo() {
        // The flag makes this run at most once per instance, though several hang-up paths call it.
        if (!isReleasedVideo) {
            isReleasedVideo = true
            AVChatManager.getInstance().stopVideoPreview()
            AVChatManager.getInstance().disableVideo()
            AVCallCenter.sInstance.calledId = -1
        }
    }


    // 6: 对方忙，按本地挂断处理
    private fun hangUpByOther(exitCode: Int) {

        // The busy case uses the controller's hang-up with code 2 and leaves releaseVideo to other
        // paths; other codes release video first and pass the code to onHangUp.
        if (exitCode == 6) {
            avChatController.hangUp(2)
        } else {
            releaseVideo()
            avChatController.onHangUp(exitCode)
        }
        AvVideoCallManger.ChangeAvConnection(null)
        context.stopService(Intent(context, NotifyCallSerives::class.java))

    }

    private fun manualHangUp(exitCode: Int) {
        // Subscribers are told HangUpSelf before the controller hangs up, then the notify service
        // is stopped and video released.
        AVCallCenter.sInstance.notificationAllState(CallState.HangUpSelf,this)
        avChatController.hangUp(exitCode)
        context.stopService(Intent(context, NotifyCallSerives::class.java))

        releaseVideo()
    }

    /**
     * Registered so that local phone-call events are observed, but each event is ignored.
     */
    internal var autoHangUpForLocalPhoneObserver: PhoneStateObserver<Int> = object : PhoneStateObserver<Int>() { override fun onEvent(event: Int) {} }


    private fun cancelCallingNotifier() {
        if (notifier != null) {
            notifier.activeCallingNotification(false)
        }
    }

    private fun activeCallingNotifier() {
        // The ongoing-call notification is not shown once isUserFinish is true.
        if (notifier != null && !isUserFinish) {
            notifier.activeCallingNotification(true)
        }
    }

    private fun activeMissCallNotifier() {
        if (notifier != null) {
            notifier.activeMissCallNotification(true)
        }
    }



    private var localRender: IVideoRender? = null // 本地预览画面
    private var remoteRender:IVideoRender? = null // 远程画面（目前只实现了单人）



    private fun registerObserves(register: Boolean) {
        AVChatManager.getInstance().observeAVChatState(avchatStateObserver, register)
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register)
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register)
        // The timeout observer also receives whether this side is the callee.
        AVChatTimeoutObserver.getInstance().observeTimeoutNotification(timeoutObserver, register,mIsInComingCall)

        PhoneCallStateObserver.observeAutoHangUpForLocalPhone(autoHangUpForLocalPhoneObserver, register)

        AVChatManager.getInstance().observeControlNotification(callControlObserver, register)
    }
}
