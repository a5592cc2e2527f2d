/*
 * Shows the incoming video call screen, with accept and refuse buttons. incomingCall starts it
 * with the call's AVChatData and a display name, and onCreate then wakes the screen, fills in the
 * caller's profile, and installs a new global AVChatConnection. It also subscribes to AVCallCenter
 * and starts the ringtone. Either button drives that connection's controller, and state updates
 * from AVCallCenter close the screen. The views and flags live in the companion object, so every
 * instance shares them and onDestroy clears the views.
 */
package com.zenmetix.nim.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.welletix.jkysbase.bassclass.BaseTopActivity
import com.zenmetix.nim.helper.AVChatConnection
import com.zenmetix.nim.helper.AvVideoCallManger
import com.zenmetix.nimlibrary.AVCallCenter
import com.zenmetix.nimlibrary.AppAVCallStateSubScriber
import com.zenmetix.nimlibrary.CallState
import com.welletix.avchatkit.utils.AVChatProfile
import com.netease.nim.avchatkit.R
import com.netease.nim.avchatkit.common.imageview.HeadImageView
import com.welletix.avchatkit.controll.AVChatController
import com.welletix.avchatkit.controll.AVChatSoundPlayer
import com.welletix.avchatkit.controll.RingerTypeEnum
import com.welletix.avchatkit.module.AVChatControllerCallback
import com.netease.nimlib.sdk.avchat.model.AVChatData
import com.tbruyelle.rxpermissions.RxPermissions

import rx.Observer

/*===================================== NotifyCallingActivity 
 * ================================================
 * 音视频呼叫中，呼叫界面
 * ============================================================================================*/
class NotifyCallingActivity : BaseTopActivity(), AppAVCallStateSubScriber {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // needFinish is set by closeSession and cleared only by incomingCall, so a recreation
        // after the session closed reports FinishReveicer and exits before any setup.
        if (needFinish) {
            AVCallCenter.sInstance.notificationAllState(CallState.FinishReveicer)
            finish()
            return
        }

        //申请摄像头和录音权限
        val rxPermissions = RxPermissions(this)

        // The result is ignored because all callbacks are empty, so setup continues whether or not
        // permissions are granted.
        rxPermissions
            .request(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS)
            .subscribe(object : Observer<Boolean> {
                override fun onCompleted() {

                }

                override fun onError(e: Throwable) {

                }

                override fun onNext(aBoolean: Boolean?) {

                }
            })

        AVChatProfile.activityLaunched()
        dismissKeyguard()

        setContentView(R.layout.avchat_video_center_layout)

        // The cast throws if the extra is missing; incomingCall always puts it.
        val config = intent.getSerializableExtra(KEY_CALL_CONFIG) as AVChatData

        headImg = findViewById(R.id.avchat_video_head) as HeadImageView?
        nickNameTV = findViewById(R.id.avchat_video_nickname) as TextView?
        notifyTV = findViewById(R.id.avchat_video_notify) as TextView?
        account = config.account
        try {
            // The account is parsed as a numeric id: "12345" gives 12345, null gives -1, and a
            // non-numeric string throws NumberFormatException, which the catch turns into -1.
            AVCallCenter.sInstance.calledId = if (account != null) java.lang.Long.valueOf(account)!! else -1
        } catch (e: Exception) {
            AVCallCenter.sInstance.calledId = -1
        }

        // incomingCall stores "" for a null name, so this is normally non-null.
        displayName = intent.getStringExtra(KEY_DISPLAY_NAME)

        showProfile()

        iniViewBtn()

        val avChatController = AVChatController(applicationContext, config)

        // Replaces the shared connection; receive and refuse later read it back through
        // AvVideoCallManger.avConnection.
        AvVideoCallManger.ChangeAvConnection(AVChatConnection(applicationContext, avChatController))

        // 监听呼叫状态事件
        AVCallCenter.sInstance.register(this)

        // 振铃
        Handler().postDelayed({ AVChatSoundPlayer.play(RingerTypeEnum.RING) }, 16)
    }

    /**
     * The invite text always uses the intent's name, but the nickname and talkingname prefer a
     * non-empty groupTitle. For example, name "A" with groupTitle "B" gives "A邀请你进行视频问诊", nickname
     * "B" and talkingname "B".
     */
    private fun showProfile() {

        if (headImg != null) {
            headImg!!.loadBuddyAvatar(account)
        }

        if (notifyTV != null) {
            notifyTV!!.text = displayName + "邀请你进行视频问诊"
        }

        //显示名称
        if (AVCallCenter.sInstance.incallInfo != null) {
            if (AVCallCenter.sInstance.incallInfo?.data != null && !TextUtils.isEmpty(AVCallCenter.sInstance.incallInfo?.data?.groupTitle)) {
                displayName = AVCallCenter.sInstance.incallInfo?.data?.groupTitle
                if (nickNameTV != null) {
                    nickNameTV!!.text = displayName
                }
            } else {
                if (nickNameTV != null) {
                    nickNameTV!!.text = displayName
                }
            }
        } else {
            if (nickNameTV != null) {
                nickNameTV!!.text = displayName
            }
        }

        if (notifyTV != null) {
            notifyTV!!.visibility = View.VISIBLE
        }
        AVCallCenter.sInstance.talkingname = displayName
    }

    private fun dismissKeyguard() {
        // 解锁屏幕
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Back is swallowed so the call must be accepted or refused with the buttons.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        AVChatSoundPlayer.stop()
        AVCallCenter.sInstance.unRegister(this)
        // These references are static in the companion, so they are nulled here to stop them
        // outliving the activity.
        headImg = null
        nickNameTV = null
        notifyTV = null
    }

    /**
     * Unregisters right away so no more states arrive after finishing (onDestroy unregisters
     * again). needFinish makes a later onCreate without incomingCall exit immediately.
     */
    fun closeSession() {
        finish()

        AVCallCenter.sInstance.unRegister(this)

        needFinish = true
    }

    private fun iniViewBtn() {
        findViewById<View>(R.id.refuse).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                doRefuseCall()
            }
        })

        findViewById<View>(R.id.receive).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isInReceiveing blocks a second tap while a receive is pending, and an
                // already-established call is refused the same way; `!!` throws if no connection
                // was installed.
                if (isInReceiveing || AvVideoCallManger.avConnection!!.avChatController.isCallEstablish.get()) {
                    Toast.makeText(this@NotifyCallingActivity, R.string.avchat_in_switch, Toast.LENGTH_SHORT).show()
                    return
                }

                doReceiveCall()
            }
        })
    }

    private fun doReceiveCall() {
        // Cleared on either callback; only a failure closes the screen.
        isInReceiveing = true

        AvVideoCallManger.avConnection!!
            .avChatController
            .receive(object : AVChatControllerCallback<AVChatData>() {
                override fun onSuccess(o: AVChatData?) {
                    isInReceiveing = false
                }

                override fun onFailed(code: Int, errMsg: String?) {
                    isInReceiveing = false
                    closeSession()
                }
            })
    }

    private fun doRefuseCall() {
        // Hang up only runs when a connection exists; the state broadcast and close happen either
        // way.
        if (AvVideoCallManger.avConnection != null && AvVideoCallManger.avConnection!!.avChatController != null) {

            AvVideoCallManger.avConnection!!.avChatController.hangUp(2)
        }

        // Notifies every AVCallCenter subscriber of SelfRefused, passing this activity along.
        AVCallCenter.sInstance.notificationAllState(CallState.SelfRefused, this)

        AVChatProfile.setAVChatting(false)

        closeSession()
    }

    override fun hangup() {

    }

    /**
     * Connected, unconnected, refused and remote hang-up all show a toast and close this ringing
     * screen; any other state is ignored.
     */
    override fun notificationState(state: CallState) {
        when (state) {

            CallState.Conneted -> {
                Toast.makeText(applicationContext, "连接成功", Toast.LENGTH_SHORT).show()
                closeSession()
            }
            CallState.UnConnected, CallState.Refused -> {
                Toast.makeText(applicationContext, "通话结束", Toast.LENGTH_SHORT).show()
                closeSession()
            }
            CallState.HangUpOther -> {
                Toast.makeText(applicationContext, "通话结束", Toast.LENGTH_SHORT).show()
                closeSession()
            }
            else -> {
            }

        }
    }

    companion object {
        val TAG = "AVChatActivity"
        val KEY_IN_CALLING = "KEY_IN_CALLING"
        val KEY_ACCOUNT = "KEY_ACCOUNT"
        val KEY_DISPLAY_NAME = "KEY_DISPLAY_NAME"
        val KEY_CALL_TYPE = "KEY_CALL_TYPE"
        val KEY_SOURCE = "source"
        val KEY_CALL_CONFIG = "KEY_CALL_CONFIG"
        val INTENT_ACTION_AVCHAT = "INTENT_ACTION_AVCHAT"
        /**
         * 外部app调用传入
         */
        val FROM_BROADCASTRECEIVER = 0
        /**
         * 网易云信im，内部调用
         */
        val FROM_INTERNAL = 1
        val FROM_UNKNOWN = -1

        /**
         * Set in onCreate and nulled in onDestroy; shared by all instances of the activity.
         */
        private var headImg: HeadImageView? = null
        private var nickNameTV: TextView? = null
        private var notifyTV: TextView? = null
        private var account: String? = null
        private var displayName: String? = null

        /**
         * Process-wide flags: isInReceiveing guards double accepts, and needFinish marks a closed
         * session.
         */
        var isInReceiveing = false
        var needFinish = false

        fun incomingCall(context: Context, config: AVChatData, displayName: String?, source: Int) {

            // Reset so the new activity does not exit at once because of an earlier closeSession.
            needFinish = false
            val intent = Intent()
            intent.setClass(context, NotifyCallingActivity::class.java)
            // NEW_TASK is needed because the caller may start this from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(NotifyCallingActivity.KEY_CALL_CONFIG, config)
            intent.putExtra(NotifyCallingActivity.KEY_DISPLAY_NAME, displayName ?: "")
            intent.putExtra(NotifyCallingActivity.KEY_IN_CALLING, true)
            intent.putExtra(NotifyCallingActivity.KEY_SOURCE, source)
            context.startActivity(intent)
        }
    }
}
