/*
 * Hosts the call screen and offers the entry points that start calls. Outgoing calls pass through
 * AVChatPermissionActivity, whose fullscreen flag decides whether this activity opens afterwards;
 * incoming calls open it directly with the call data. On create it starts AVChatKitService in the
 * foreground with the same launch extras and wakes the screen, and the call fragment is rebuilt
 * from those extras on each resume. On destroy it asks the fragment for its notification and, for
 * incoming calls, hands the call extra to the startIM callback.
 */
package com.welletix.avchatkit.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welletix.avchatkit.AVChatKitManager
import com.welletix.avchatkit.R
import com.welletix.avchatkit.service.AVChatKitService
import com.welletix.avchatkit.utils.AVChatProfile
import com.netease.nimlib.sdk.avchat.model.AVChatData

class AVChatKitActivity : AppCompatActivity() {

    /**
     * True only when launched by incomingCall; decides whether onDestroy forwards the call extra.
     */
    private var mIsInComingCall :Boolean? = false

    companion object {
        const val TAG = "AVChatKitActivity"

        const val KEY_AVCHAT_FLOAT_WINDOW = "AVChatFloatWindow"//视频聊天悬浮窗key
        const val KEY_IN_CALLING = "KEY_IN_CALLING"
        const val KEY_ACCOUNT = "KEY_ACCOUNT"
        const val KEY_DISPLAY_NAME = "KEY_DISPLAY_NAME"
        const val KEY_CALL_CONFIG = "KEY_CALL_CONFIG" // 来电参数
        const val KEY_EXTRA_DATA = "extraData" // 透传数据
        const val KEY_SOURCE = "source"
        const val KEY_IS_FULLSCREEN = "key_is_fullscreen"

        const val FROM_UNKNOWN: Int = -1
        const val FROM_INTERNAL: Int = 1
        const val FROM_BROADCASTRECEIVER: Int = 0

        /**
         * Opens the permission flow for a non-fullscreen call, after which only the foreground
         * service starts. The context must be an Activity or the cast throws, and the outcome
         * returns under request code 1000 with a boolean result extra.
         */
        fun outgoingCall(context: Context, account: String?,displayName: String?,extraData: String?,source:Int) {
            val intent = Intent(context, AVChatPermissionActivity::class.java)
            intent.putExtra(KEY_ACCOUNT, account)
            intent.putExtra(KEY_DISPLAY_NAME, displayName)
            intent.putExtra(KEY_IN_CALLING, false)
            intent.putExtra(KEY_IS_FULLSCREEN, false)
            intent.putExtra(KEY_SOURCE, source)
            intent.putExtra(KEY_EXTRA_DATA, extraData)
            (context as Activity).startActivityForResult(intent, 1000)
        }

        /**
         * Differs only by setting KEY_IS_FULLSCREEN to true, so the permission screen then opens
         * this activity.
         */
        fun outgoingCallActivity(context: Context, account: String?,displayName: String?,extraData: String?,source:Int) {
            val intent = Intent(context, AVChatPermissionActivity::class.java)
            intent.putExtra(KEY_ACCOUNT, account)
            intent.putExtra(KEY_DISPLAY_NAME, displayName)
            intent.putExtra(KEY_IN_CALLING, false)
            intent.putExtra(KEY_IS_FULLSCREEN, true)
            intent.putExtra(KEY_SOURCE, source)
            intent.putExtra(KEY_EXTRA_DATA, extraData)
            (context as Activity).startActivityForResult(intent, 1000)
        }

        fun incomingCall(context: Context, avChatData: AVChatData?, displayName: String?,source:Int) {
            val intent = Intent(context, AVChatKitActivity::class.java)
            // NEW_TASK allows a non-Activity context such as a receiver; SINGLE_TOP reuses an
            // instance already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.setClass(context, AVChatKitActivity::class.java)
            intent.putExtra(KEY_CALL_CONFIG, avChatData)
            intent.putExtra(KEY_DISPLAY_NAME, displayName)
            intent.putExtra(KEY_IN_CALLING, true)
            intent.putExtra(KEY_SOURCE, source)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // avchat前台服务
        // 启动服务前台化服务，这样页面切换到后台服务也不会被杀死
        val serviceIntent = Intent(this, AVChatKitService::class.java)
        // The service gets every launch extra, so it sees the same call parameters as the
        // fragment.
        serviceIntent.putExtras(intent)
        ContextCompat.startForegroundService(this, serviceIntent)

        AVChatProfile.activityLaunched()
        dismissKeyguard()

        setContentView(R.layout.avchat_kit_activity)

        mIsInComingCall = intent.extras?.getBoolean(KEY_IN_CALLING,false)
    }

    override fun onPause() {
        super.onPause()
        // Removed here unless finishing and re-added in onResume, so a fresh fragment is built from the launch
        // extras on every resume and the TAG is never added twice. commitAllowingStateLoss avoids
        // an exception if state was already saved.
        val fm = supportFragmentManager
        val fragment = fm.findFragmentByTag(TAG)
        // Skipped when finishing so onDestroy can still find the fragment in the container.
        if (fragment != null && !isFinishing) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        val transaction = supportFragmentManager.beginTransaction()
        val avChatKitFragment = AVChatKitFragment.launch(intent.extras)
        transaction
                .add(R.id.container, (avChatKitFragment as Fragment), TAG)
                .commitAllowingStateLoss()
    }

    private fun dismissKeyguard() {
        // Lets the call screen show over the lock screen, dismiss the keyguard, turn the screen on
        // and keep it on.
        val flags : Int = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // 锁屏之后界面不灭


        window.addFlags(flags)
    }

    override fun onDestroy() {
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        (fragment as? AVChatKitFragment) ?.avChatNotification()

        // Runs before super.onDestroy; the AVChatData under KEY_CALL_CONFIG supplies the string
        // for startIM, and nothing is sent if the data or its extra is null.
        if (mIsInComingCall == true) {
            val avChatData = intent.extras?.getSerializable(KEY_CALL_CONFIG) as AVChatData?
            avChatData?.extra?.let {
                AVChatKitManager.avChatConfig?.avChatBackLite?.startIM(this, it)
            }
        }
        super.onDestroy()
    }
}
