/*
 * Runs one video call on the process-wide AVChatManager. doCalling places an outgoing call and
 * receive answers the call held in avChatData; both enable RTC, apply the same recording and video
 * settings, attach a camera capturer and start preview before the SDK call. Each outcome reaches
 * the caller through its AVChatControllerCallback. Teardown goes through hangUp, onHangUp,
 * closeRtc or handleAcceptFailed, and the shared destroyRTC flag means only the first of them
 * disables RTC. pauseVideo and resumeVideo mute and later restore local media, and every message
 * is shown through the custom-layout toast.
 */
package com.peldebex.avchat.yxavchat.controll

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.peldebex.avchat.manager.R
import com.peldebex.avchat.manager.log.MLog
import com.peldebex.avchat.manager.utils.AVChatSoundPlayer
import com.peldebex.avchat.manager.utils.AppUtils
import com.peldebex.avchat.manager.utils.ContextUtils
import com.peldebex.avchat.yxavchat.YXManager
import com.peldebex.avchat.yxavchat.module.AVChatControllerCallback
import com.netease.nimlib.sdk.avchat.AVChatCallback
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption
import com.netease.nimlib.sdk.avchat.model.AVChatParameters
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory
import java.util.concurrent.atomic.AtomicBoolean
import com.peldebex.avchat.yxavchat.R as YxR

/**
 * Drives one audio/video call on the shared AVChatManager, from dialling or answering through
 * teardown. Dialling or answering again on this instance re-enables RTC.
 */
class AVChatController(val context:Context,var avChatData: AVChatData?) {

    /**
     * Created by the first doCalling or receive and kept for the life of the instance; teardown
     * never clears it, so setupVideoCapturer runs only once per controller.
     */
    private var videoCapturer: AVChatCameraCapturer? = null
    /**
     * These two flags record whether pauseVideo did the muting itself, so resumeVideo unmutes only
     * what it muted and media that was already muted stays muted.
     */
    private var needRestoreLocalAudio = false
    private var needRestoreLocalVideo = false
    /**
     * Set by teardown and cleared when RTC is enabled again, so hangUp, onHangUp and closeRtc
     * together release RTC at most once per call.
     */
    private var destroyRTC = false

    /**
     * Set true only when accept2 succeeds in receive, and nothing here resets it; showQuitToast
     * reads it to decide whether codes 0 and 2 show the call-finished message.
     */
    val isCallEstablish = AtomicBoolean(false)

    var timeBase: Long = 0




    /**
     * On success the returned AVChatData replaces avChatData, so a later hangUp targets this
     * call's chatId. On any failure or exception, RTC is closed before callback.onFailed runs, and
     * -1 stands in as the code for exceptions.
     */
    fun doCalling(
        account: String?,
        extraData: String?,
        callback: AVChatControllerCallback<AVChatData>
    ) {
        // 初始化参数

        AVChatManager.getInstance().enableRtc()
        // Clearing the flag re-arms teardown. Without it, a controller that already hung up would
        // skip disableRtc on its next call.
        destroyRTC = false
        //设置视频录制的视频帧以外部传输方式传输
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true)
        AVChatManager.getInstance()
            .setParameter(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false)
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_QUALITY, 1)
        // Server-side audio and video recording are both switched on for every call dialled here,
        // and receive applies the same settings.
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_AUDIO_RECORD, true)
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_VIDEO_RECORD, true)
        AVChatManager.getInstance()
            .setParameter(AVChatParameters.KEY_SERVER_RECORD_MODE, 1)

        AVChatManager.getInstance().setSpeaker(true)
        AVChatManager.getInstance().selectAudioDevice(0)

        //设置视频采集数据来源：相机
        if (videoCapturer == null) {
            // The camera facing comes from AppUtils.useCameraFront(), whereas receive always
            // passes true to createCameraCapturer.
            videoCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(AppUtils.useCameraFront())
            AVChatManager.getInstance().setupVideoCapturer(videoCapturer)
        }

        //打开视频
        AVChatManager.getInstance().enableVideo()
        //启动摄像头预览
        AVChatManager.getInstance().startVideoPreview()

        // 点对点呼叫对方，对方将收到带有 extraData 的来电广播
        val option = AVChatNotifyOption()
        // extraData is passed through unchanged, including when it is null.
        option.extendMessage = extraData
        AVChatManager.getInstance().call2(
            account,
            AVChatType.VIDEO,
            option,
            object : AVChatCallback<AVChatData> {
                override fun onSuccess(data: AVChatData) {
                    // avChatData is stored before the caller is notified, so a callback that
                    // immediately hangs up already sees the new chatId.
                    avChatData = data
                    callback.onSuccess(data)
                }

                override fun onFailed(code: Int) {
                    MLog.d("avChat call failed code->$code")
                    // Code 403 shows a no-permission message. Code 408 and all other codes share
                    // identical handling: debug builds show the formatted text with the code, and
                    // others show a generic failure. Every branch closes RTC before reporting to
                    // the caller.
                    when (code) {
                        403 -> {
                            toast(YxR.string.avchat_no_permission)
                            closeRtc()
                            callback.onFailed(code, "avChat call failed code->$code")
                        }
                        408 -> {
                            if (YXManager.config.debugState) {
                                toast(context.getString(YxR.string.avchat_call_failed_debug, code))
                            } else {
                                toast(YxR.string.avchat_call_failed)
                            }
                            closeRtc()
                            callback.onFailed(code, "avChat call failed code->$code")
                        }
                        else -> {
                            if (YXManager.config.debugState) {
                                toast(context.getString(YxR.string.avchat_call_failed_debug, code))
                            } else {
                                toast(YxR.string.avchat_call_failed)
                            }
                            closeRtc()
                            callback.onFailed(code, "avChat call failed code->$code")
                        }
                    }
                }

                override fun onException(exception: Throwable) {
                    MLog.d("avChat call onException->$exception")
                    closeRtc()
                    callback.onFailed(-1, "avChat call onException->$exception")
                }
            }
        )
    }

    /**
     * 接听
     */
    fun receive(callback: AVChatControllerCallback<AVChatData>) {

        // When avChatData is null nothing happens, and the callback is never called. Parameter
        // setup sits in a try block, so an exception skips only the remaining settings and is
        // logged. If enableRtc itself throws, the destroyRTC reset is skipped too. Capture and
        // accept2 still go ahead in either case.
        avChatData?.let {
            try {
                AVChatManager.getInstance().enableRtc()
                destroyRTC = false
                //设置视频录制的视频帧以外部传输方式传输
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true)
                AVChatManager.getInstance()
                    .setParameter(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false)
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_QUALITY, 1)
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_AUDIO_RECORD, true)
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_VIDEO_RECORD, true)
                AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_RECORD_MODE, 1)


                AVChatManager.getInstance().setSpeaker(true)
                AVChatManager.getInstance().selectAudioDevice(0)

            } catch (e: Throwable) {
                MLog.d("set parameter error$e")
            }
            //设置视频采集数据来源：相机
            if (videoCapturer == null) {
                // Answering always uses the camera capturer created with true, regardless of the
                // facing that doCalling would choose.
                videoCapturer = AVChatVideoCapturerFactory.createCameraCapturer(true)
                AVChatManager.getInstance().setupVideoCapturer(videoCapturer)
            }
            AVChatManager.getInstance().enableVideo()
            AVChatManager.getInstance().startVideoPreview()
            //接听
            AVChatManager.getInstance().accept2(it.chatId, object : AVChatCallback<Void?> {
                override fun onSuccess(aVoid: Void?) {
                    MLog.d("accept success")
                    // This is the only place that marks the call as established.
                    isCallEstablish.set(true)
                    callback.onSuccess(avChatData)
                }

                override fun onFailed(code: Int) {
                    // Code -1 is reported to the user as a local audio/video start failure, and
                    // every other code as a failed connection.
                    if (code == -1) {
                        toast("本地音视频启动失败")
                    } else {
                        toast("建立连接失败")
                    }
                    MLog.d("accept onFailed->$code")
                    // handleAcceptFailed ends in hangUp(20). Type 20 is in the notify-server set,
                    // so the server is told and RTC is released before the caller hears of the
                    // failure.
                    handleAcceptFailed()
                    callback.onFailed(code, "accept onFailed->$code")
                }

                override fun onException(throwable: Throwable) {
                    toast("出错了，请稍后重试～")
                    MLog.d("accept exception->$throwable")
                    handleAcceptFailed()
                    callback.onFailed(-1, "accept exception->$throwable")
                }
            })
            // The sound stops as soon as accept2 is issued, without waiting for its result.
            AVChatSoundPlayer.stop()
        }

    }

    /**
     * 取消拨打
     */
    fun hangUp(type: Int, callback: AVChatControllerCallback<AVChatData>? = null) {
        // Returns at once if teardown already ran, and then the callback is never invoked. Only
        // types 2, 19, 20 and 5 send hangUp2; every other type releases RTC locally only. For
        // example, type 5 notifies the server and shows the reject toast, while types 19 and 20
        // notify the server but show no toast.
        if (destroyRTC) {
            return
        }

        // 只有这些退出类型需要通知服务端挂断
        if (type == 2
            || type == 19
            || type == 20
            || type == 5
        ) {
            try {
                // With no call data the chatId falls back to 0L.
                AVChatManager.getInstance().hangUp2(avChatData?.chatId ?: 0L, object : AVChatCallback<Void?> {
                    override fun onSuccess(aVoid: Void?) {
                        callback?.onSuccess(avChatData)
                    }

                    override fun onFailed(code: Int) {
                        MLog.d("hangup onFailed->$code")
                        callback?.onFailed(code, "hangup onFailed->$code")
                    }

                    override fun onException(exception: Throwable) {
                        MLog.d("hangup onException->$exception")
                        callback?.onFailed(-1, "hangup onException->$exception")
                    }
                })
            } catch (e: Exception) {
                // A synchronous exception from hangUp2 is reported as -1, and local teardown below
                // still runs.
                callback?.onFailed(-1, "hangup onException->$e")
            }
        }

        // RTC is disabled right after hangUp2 is issued, not in its callback, so the local release
        // never waits on the server.
        AVChatManager.getInstance().disableRtc()
        destroyRTC = true
        AVChatSoundPlayer.stop()
        showQuitToast(type)
    }

    /**
     * 挂断通话
     */
    fun onHangUp(hangUpCode: Int) {
        // Local teardown for a hangup that arrives from outside: it sends nothing to the server
        // and does not stop preview. It only silences the sound, disables RTC and shows the toast
        // for hangUpCode.
        if (destroyRTC) {
            return
        }
        AVChatSoundPlayer.stop()
        AVChatManager.getInstance().disableRtc()
        destroyRTC = true
        showQuitToast(hangUpCode)
    }

    /**
     * 关闭RTC
     */
    private fun closeRtc() {
        if (destroyRTC) {
            return
        }
        // Preview and video are stopped before RTC is disabled. This path runs only after a failed
        // or throwing call2.
        AVChatManager.getInstance().stopVideoPreview()
        AVChatManager.getInstance().disableVideo()
        AVChatManager.getInstance().disableRtc()
        destroyRTC = true
        AVChatSoundPlayer.stop()
    }

    /**
     * Preview and video are stopped even if destroyRTC is already set. hangUp(20) then either
     * completes the teardown or returns early.
     */
    private fun handleAcceptFailed() {
        AVChatManager.getInstance().stopVideoPreview()
        AVChatManager.getInstance().disableVideo()
        hangUp(20)
    }


    /**
     * Maps an exit code to a toast, and codes not listed show nothing. Codes 0 and 2 show the
     * finished message only when isCallEstablish is true, so ending before an accepted call is
     * silent.
     */
    fun showQuitToast(code: Int) {
        when (code) {
            0, 2 -> {
                if (isCallEstablish.get()) {
                    toast(YxR.string.avchat_call_finish)
                }
            }
            // Codes 4, 8 and 10 share one network-error message.
            4, 8, 10 -> toast(YxR.string.avchat_net_error_then_quit)
            5 -> toast(YxR.string.avchat_call_reject)
            6 -> {
                toast(YxR.string.avchat_peer_busy)
            }
            12 -> toast(YxR.string.avchat_local_protocol_low_version)
            13 -> toast(YxR.string.avchat_peer_protocol_low_version)
            14 -> toast(YxR.string.avchat_invalid_channel_id)
            21 -> toast(YxR.string.avchat_local_call_busy)
        }
    }


    /**
     * Each medium is flagged only if this call muted it. A second pause therefore leaves the flags
     * from the first pause untouched, because by then both media are already muted.
     */
    fun pauseVideo() {
        if (!AVChatManager.getInstance().isLocalVideoMuted) {
            AVChatManager.getInstance()
                .muteLocalVideo(true)
            needRestoreLocalVideo = true
        }
        if (!AVChatManager.getInstance().isLocalAudioMuted) {
            AVChatManager.getInstance()
                .muteLocalAudio(true)
            needRestoreLocalAudio = true
        }
    }

    /**
     * Each flag is cleared after its unmute, so a repeated resume does nothing.
     */
    fun resumeVideo() {
        if (needRestoreLocalVideo) {
            AVChatManager.getInstance()
                .muteLocalVideo(false)
            needRestoreLocalVideo = false
        }
        if (needRestoreLocalAudio) {
            AVChatManager.getInstance()
                .muteLocalAudio(false)
            needRestoreLocalAudio = false
        }
    }

    /**
     * Accepts a String or a string resource Int; any other type keeps the text inflated from the
     * layout. It uses ContextUtils.context rather than the controller's context. A
     * RuntimeException while building or showing the toast is printed, and an exception from the
     * outer block, such as obtaining the context, is swallowed without output.
     */
    private fun toast(message: Any) {
        try {
            val context: Context = ContextUtils.context
            try {
                val vi = context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
                val view: View = vi.inflate(R.layout.avchat_kit_custom_toast, null)
                val tv = view.findViewById<View>(R.id.text) as TextView
                if (message is String) {
                    tv.text = message as String?
                }
                if (message is Int) {
                    tv.text = context.resources.getString(message as Int)
                }
                val toast = Toast(context)
                // Anchored at the bottom and raised by a y offset of 320 pixels.
                toast.setGravity(Gravity.BOTTOM, 0, 320)
                toast.duration = Toast.LENGTH_LONG
                toast.view = view
                toast.show()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
        }
    }

    companion object {
        const val TAG = "AVChatController"
    }
}
