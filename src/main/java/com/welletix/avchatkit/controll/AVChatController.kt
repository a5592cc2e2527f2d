/*
 * Runs one video call through the AVChatManager singleton: doCalling places an outgoing call,
 * receive accepts the incoming call held in avChatData, and hangUp, onHangUp or closeRtc shut the
 * engine down. Both setup paths enable RTC, apply the same engine parameters, create a camera
 * capturer once, enable video and start the preview before issuing the call or accept request.
 * Results go to the caller's AVChatControllerCallback, and failures and exit codes also show
 * toasts. The destroyRTC flag lets teardown run at most once per controller, so after any
 * teardown, later hangUp, onHangUp and closeRtc calls do nothing. pauseVideo and resumeVideo mute
 * local streams and later restore only the ones they muted.
 */
package com.welletix.avchatkit.controll

import android.content.Context

import com.welletix.avchatkit.AVChatKitManager
import com.welletix.avchatkit.R
import com.welletix.avchatkit.module.AVChatControllerCallback
import com.welletix.avchatkit.utils.AVChatLog
import com.welletix.avchatkit.utils.ToastHelper
import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption
import com.netease.nimlib.sdk.avchat.model.AVChatParameters
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory

import java.util.concurrent.atomic.AtomicBoolean

/**
 * 音视频通话流程管理
 */
class AVChatController(val context: Context, var avChatData: AVChatData?) {
    /**
     * Created lazily by the first doCalling or receive and reused after that; it is never cleared
     * here.
     */
    private var mVideoCapturer: AVChatCameraCapturer? = null
    /**
     * Set to true only when accept2 succeeds; showQuitToast reads it so that exit codes 0 and 2
     * show the call-finished toast only after an answered call.
     */
    val isCallEstablish = AtomicBoolean(false)
    /**
     * Once true, hangUp, onHangUp and closeRtc return at once; nothing in this class sets it back
     * to false.
     */
    private var destroyRTC = false
    /**
     * Records that pauseVideo muted audio itself, so resumeVideo unmutes only what pauseVideo
     * muted and leaves earlier mutes in place.
     */
    private var needRestoreLocalAudio = false
    private var needRestoreLocalVideo = false
    var timeBase: Long = 0


    /**
     * 拨打接口
     *
     * extraData 随呼叫发送的扩展消息
     */
    fun doCalling(account: String?, extraData: String?, callback: AVChatControllerCallback<AVChatData>) {
        // 1. 初始化rtc核心模块
        AVChatManager.getInstance().enableRtc()

        // 设置音视频引擎的一些参数
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true)
        // The same parameter block is repeated in receive, so a change to video quality or server
        // recording must be made in both places.
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false)
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_QUALITY, 1)
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_AUDIO_RECORD, true)
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_VIDEO_RECORD, true)
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_RECORD_MODE, 1)
        // Every call starts on the speaker with audio device 0.
        AVChatManager.getInstance().setSpeaker(true)
        AVChatManager.getInstance().selectAudioDevice(0)

        // 3.1. 开启视频模块

        // 启动视频采集
        if (mVideoCapturer == null) {
            // The caller side uses the policy capturer, while receive uses createCameraCapturer.
            // Because of the null check, whichever is created first stays for this controller.
            mVideoCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true)
            // 视频源外部设置
            AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer)
        }

        // 3.2. 启用视频, 即启用视频硬件模块
        AVChatManager.getInstance().enableVideo()
        // 3.3. 启动视频镜像，开始本地预览
        AVChatManager.getInstance().startVideoPreview()

        val notifyOption = AVChatNotifyOption()
        // extraData goes out with the invitation as the notification's extend message.
        notifyOption.extendMessage = extraData
        // 4.呼叫
        AVChatManager.getInstance().call2(account, AVChatType.VIDEO, notifyOption, object : AVChatCallback<AVChatData> {
            override fun onSuccess(data: AVChatData) {
                // 呼叫成功
                this@AVChatController.avChatData = data
                callback.onSuccess(data)
            }

            override fun onFailed(code: Int) {
                AVChatLog.d("avChat call failed code->" + code)
                // 408 and unlisted codes share the same toast logic, and 403 shows the
                // no-permission toast. Every branch closes RTC before it reports the failure.
                when (code) {
                    // 呼叫超时
                    408 -> {
                        val config = AVChatKitManager.avChatConfig
                        if (config != null && config.debugState) {
                            // In debug mode the code goes into the formatted string; for example,
                            // 408 fills avchat_call_failed_debug with 408.
                            toast(context.getString(R.string.avchat_call_failed_debug, code))
                        } else {
                            toast(R.string.avchat_call_failed)
                        }
                        closeRtc()
                        callback.onFailed(code, "avChat call failed code->" + code)
                    }
                    // 没有通话权限
                    403 -> {
                        toast(R.string.avchat_no_permission)
                        closeRtc()
                        callback.onFailed(code, "avChat call failed code->" + code)
                    }
                    else -> {
                        val avChatConfig = AVChatKitManager.avChatConfig

                        if (avChatConfig != null && avChatConfig.debugState) {
                            toast(context.getString(R.string.avchat_call_failed_debug, code))
                        } else {
                            toast(R.string.avchat_call_failed)
                        }
                        closeRtc()
                        callback.onFailed(code, "avChat call failed code->" + code)
                    }
                }
            }

            override fun onException(exception: Throwable) {
                AVChatLog.d("avChat call onException->" + exception)
                closeRtc()
                // Exceptions reach the callback as code -1.
                callback.onFailed(-1, "avChat call onException->" + exception)
            }
        })
    }

    /**
     * 接听接口
     */
    fun receive(callback: AVChatControllerCallback<AVChatData>) {
        // If avChatData is null, receive does nothing and never calls the callback.
        avChatData?.let {
            try {
                // 1. 初始化rtc核心模块
                AVChatManager.getInstance().enableRtc()

                // 设置音视频引擎的一些参数
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true)
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false)
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_QUALITY, 1)
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_AUDIO_RECORD, true)
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_VIDEO_RECORD, true)
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_RECORD_MODE, 1)
                AVChatManager.getInstance().setSpeaker(true)
                AVChatManager.getInstance().selectAudioDevice(0)
            } catch (e: Throwable) {
                // Parameter errors are only logged, and setup still goes on to video and accept.
                AVChatLog.d("set parameter error$e")
            }

            //3.1 开启视频模块

            // 启动视频采集
            if (mVideoCapturer == null) {
                mVideoCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true)
                // 视频源外部设置
                AVChatManager.getInstance().setupVideoCapturer(mVideoCapturer)
            }

            // 3.2 启用视频, 即启用视频硬件模块
            AVChatManager.getInstance().enableVideo()
            // 3.3 启动视频预览
            AVChatManager.getInstance().startVideoPreview()

            // Accepts the call whose chatId was stored when the controller was built or set later.
            AVChatManager.getInstance().accept2(it.chatId, object : AVChatCallback<Void> {
                override fun onSuccess(aVoid: Void?) {
                    AVChatLog.d("accept success")
                    // The call is marked as established before the caller is told.
                    isCallEstablish.set(true)
                    callback.onSuccess(avChatData)

                }

                override fun onFailed(code: Int) {
                    // -1: 本地音视频启动失败
                    if (code == -1) {
                        toast("本地音视频启动失败")
                    } else {
                        toast("建立连接失败")
                    }
                    AVChatLog.d("accept onFailed->" + code)
                    // Both failure paths go through handleAcceptFailed, which ends in hangUp(20)
                    // and so notifies the server.
                    handleAcceptFailed()
                    callback.onFailed(code, "accept onFailed->" + code)
                }

                override fun onException(exception: Throwable) {
                    toast("出错了，请稍后重试～")
                    AVChatLog.d("accept exception->" + exception)
                    handleAcceptFailed()
                    callback.onFailed(-1, "accept exception->" + exception)
                }
            })

            // Runs as soon as accept2 is issued, without waiting for its result.
            AVChatSoundPlayer.stop()
        }
    }

    /**
     * 挂断接口
     */
    fun hangUp(type: Int, callback: AVChatControllerCallback<AVChatData>? = null) {
        // After teardown the callback is never called.
        if (destroyRTC) {
            return
        }

        // 这些退出码需要通知服务端挂断
        if (type == 2
            || type == 19
            || type == 20
            || type == 5
        ) {
            // Only types 2, 5, 19 and 20 send hangUp2 to the server; any other type only shuts the
            // engine down locally and never calls the callback. If avChatData is null, chatId 0 is
            // sent.
            AVChatManager.getInstance().hangUp2(avChatData?.chatId ?: 0L, object : AVChatCallback<Void> {
                override fun onSuccess(aVoid: Void?) {
                    callback?.onSuccess(avChatData)
                }

                override fun onFailed(code: Int) {
                    AVChatLog.d("hangup onFailed->" + code)
                    callback?.onFailed(
                        code,
                        "hangup onFailed->$code"
                    )

                }

                override fun onException(exception: Throwable) {
                    AVChatLog.d("hangup onException->$exception")
                    callback?.onFailed(-1, "hangup onException->$exception")
                }
            })
        }
        // 2. 关闭音视频引擎
        AVChatManager.getInstance().disableRtc()
        destroyRTC = true
        AVChatSoundPlayer.stop()
        // Type 20 from handleAcceptFailed has no branch in showQuitToast, so it adds no second
        // toast after the accept-failure toast.
        showQuitToast(type)
    }

    /**
     * Codes with no branch show nothing; codes 0 and 2 show a toast only when isCallEstablish is
     * true.
     */
    fun showQuitToast(code: Int) {
        when (code) {
            0, 2 ->
                if (isCallEstablish.get()) {
                    // 已经建立了会话才提示通话结束
                    toast(R.string.avchat_call_finish)
                }
            4, 8, 10 ->
                toast(R.string.avchat_net_error_then_quit)
            21 ->
                toast(R.string.avchat_local_call_busy)
            6 ->
                toast(R.string.avchat_peer_busy)
            5 ->
                toast(R.string.avchat_call_reject)
            12 ->
                toast(R.string.avchat_local_protocol_low_version)
            13 ->
                toast(R.string.avchat_peer_protocol_low_version)
            14 ->
                toast(R.string.avchat_invalid_channel_id)
        }
    }

    private fun toast(message: String) {
        // Toast errors are swallowed so that teardown paths are not cut short.
        try {
            ToastHelper.show(context, message)
        } catch (ignore: Exception) {

        }
    }

    private fun toast(message: Int) {
        try {
            ToastHelper.show(context, null, message)
        } catch (ignore: Exception) {

        }
    }

    /**
     * Unlike hangUp, this stops the preview and disables video before RTC, and it sends nothing to
     * the server; it is used when an outgoing call fails.
     */
    private fun closeRtc() {
        if (destroyRTC) {
            return
        }

        AVChatManager.getInstance().stopVideoPreview()
        AVChatManager.getInstance().disableVideo()
        // 2.关闭音视频引擎
        AVChatManager.getInstance().disableRtc()
        destroyRTC = true
        AVChatSoundPlayer.stop()

    }

    /**
     * For hang-ups reported from elsewhere: it does local teardown and shows the exit-code toast,
     * with no server call.
     */
    fun onHangUp(exitCode: Int) {
        if (destroyRTC) {
            return
        }

        // 1. 停止提示音
        AVChatSoundPlayer.stop()
        // 关闭引擎
        AVChatManager.getInstance().disableRtc()
        destroyRTC = true
        showQuitToast(exitCode)
    }

    private fun handleAcceptFailed() {
        // Stops the preview and video first, because hangUp only disables RTC.
        AVChatManager.getInstance().stopVideoPreview()
        AVChatManager.getInstance().disableVideo()
        hangUp(20)
    }

    fun resumeVideo() {
        // Unmutes only the streams that pauseVideo muted, and clears each flag so that a second
        // resume does nothing.
        if (needRestoreLocalVideo) {
            AVChatManager.getInstance().muteLocalVideo(false)
            needRestoreLocalVideo = false
        }
        if (needRestoreLocalAudio) {
            AVChatManager.getInstance().muteLocalAudio(false)
            needRestoreLocalAudio = false
        }
    }

    fun pauseVideo() {
        // Checks the current state so that a stream that is already muted is not marked for
        // restore.
        if (!AVChatManager.getInstance().isLocalVideoMuted) {
            AVChatManager.getInstance().muteLocalVideo(true)
            needRestoreLocalVideo = true
        }
        if (!AVChatManager.getInstance().isLocalAudioMuted) {
            AVChatManager.getInstance().muteLocalAudio(true)
            needRestoreLocalAudio = true
        }
    }

    companion object {
        const val TAG = "AVChatController"
    }


}
