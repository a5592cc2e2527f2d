/*
 * Starts a call in one of three ways and hosts its page. The companion builders put the call
 * parameters under fixed extra keys. The activity passes its extras unchanged to the foreground
 * call service and to the fragment it adds, so both read the same keys. A background outgoing call
 * starts only the service; full-screen outgoing calls and incoming calls open this activity, which
 * starts the service itself.
 */
package com.peldebex.avchat.txavchat.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.peldebex.avchat.txavchat.R
import com.peldebex.avchat.txavchat.TXManager
import com.peldebex.avchat.txavchat.bean.AVChatData
import com.peldebex.avchat.txavchat.databinding.TxAvchatKitActivityBinding
import com.peldebex.avchat.txavchat.service.TXAVChatKitService

/**
 * 腾讯通话页面：承载 TXAVChatKitFragment，并以前台服务 TXAVChatKitService 进行通话本身，
 * 页面关闭或退到后台时通话继续（悬浮窗、通知）
 */
class TXAVChatKitActivity : AppCompatActivity() {

    companion object {
        /**
         * Fragment tag, used again in onDestroy to find the call fragment.
         */
        private const val TAG = "TXAVChatKitActivity"

        /**
         * 呼出，不打开页面：只启动通话服务，通话以悬浮窗显示
         */
        fun outgoingCall(context: Context, account: String, roomId: Int, displayName: String, extraData: String) {
            val intent = Intent(context, TXAVChatKitService::class.java)
            intent.putExtras(outgoingExtras(account, roomId, displayName, extraData, false))
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * 呼出并打开通话页面；服务等页面绑定后才开始呼叫
         */
        fun outgoingCallFullScreen(context: Context, account: String, roomId: Int, displayName: String, extraData: String) {
            val intent = Intent(context, TXAVChatKitActivity::class.java)
            intent.putExtras(outgoingExtras(account, roomId, displayName, extraData, true))
            // Starting an activity from a non-activity context requires NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * 来电：打开通话页面
         */
        fun incomingCall(context: Context, avChatData: AVChatData, title: String?, displayName: String?) {
            val intent = Intent(context, TXAVChatKitActivity::class.java)
            // SINGLE_TOP reuses this page when it is already on top instead of stacking a second
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.putExtra("KEY_IN_CALLING", true)
            intent.putExtra("KEY_CALL_CONFIG", avChatData)
            // A missing room id is sent as 0.
            intent.putExtra("KEY_ROOMID", avChatData.roomId ?: 0)
            intent.putExtra("KEY_DISPLAY_NAME", displayName)
            intent.putExtra("KEY_DISPLAY_TITLE", title)
            context.startActivity(intent)
        }

        /**
         * The title is null when no avChatDataExtraParse is configured; key_is_fullscreen
         * separates the page-opening path from the background one.
         */
        private fun outgoingExtras(account: String, roomId: Int, displayName: String, extraData: String, fullScreen: Boolean) =
            Bundle().apply {
                putBoolean("KEY_IN_CALLING", false)
                putString("KEY_ACCOUNT", account)
                putInt("KEY_ROOMID", roomId)
                putString("KEY_DISPLAY_NAME", displayName)
                putString("KEY_DISPLAY_TITLE", TXManager.config.avChatDataExtraParse?.getTitle(extraData))
                putString("extraData", extraData)
                putBoolean("key_is_fullscreen", fullScreen)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 来电时点亮屏幕并显示在锁屏之上
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        )
        val binding = TxAvchatKitActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The debug badge shows only when debugState is set in the config.
        binding.txDebugBadge.visibility = if (TXManager.config.debugState) View.VISIBLE else View.GONE

        // 通话由前台服务进行，服务收到与页面相同的参数
        val serviceIntent = Intent(this, TXAVChatKitService::class.java)
        // With no extras, the service is still started, just without parameters.
        intent.extras?.let { serviceIntent.putExtras(it) }
        // This runs on every creation, so a recreated page sends the running service another start
        // with the same extras.
        ContextCompat.startForegroundService(this, serviceIntent)

        // After recreation the fragment manager restores the fragment itself, so adding it here
        // too would give two.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, TXAVChatKitFragment.launch(intent.extras), TAG)
                .commit()
        }
    }

    override fun onDestroy() {
        // 页面关闭而通话仍在进行：显示通话中通知（须在页面解绑服务之前）
        (supportFragmentManager.findFragmentByTag(TAG) as? TXAVChatKitFragment)?.avChatNotification()
        super.onDestroy()
    }
}
