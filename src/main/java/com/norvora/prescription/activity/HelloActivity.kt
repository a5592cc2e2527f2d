/*
 * Launch screen that starts the push service, then opens MainActivity when a stored account and
 * token are both non-empty and LoginHelper's isVisitorByToken() is false; otherwise it shows login
 * and finishes. The AV chat kit's mainTaskLaunching flag is set in onCreate and cleared on both
 * branches, and a delayed start posted on the shared handler is cancelled in onDestroy.
 */
package com.norvora.prescription.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.welletix.jkysbase.bassclass.BaseTopActivity
import com.welletix.avchatkit.AVChatKitManager
import com.welletix.avchatkit.utils.SharedPreferencesUtils
import com.norvora.gettui.utils.GetuiUtils
import com.norvora.prescription.ui.main.MainActivity
import com.norvora.prescription.R
import com.norvora.prescription.getui.AppIntentService
import com.norvora.prescription.login.LoginHelper

class HelloActivity : BaseTopActivity() {

    companion object {
        var firstEnter = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hello)

        AVChatKitManager.mainTaskLaunching = true

        if(null != savedInstanceState){
            // On recreation from saved state, the launch intent is replaced with an empty one, so
            // extras from the first launch are not read again.
            intent = Intent()
        }

        iniInfo()
    }

    private var timeStart: Long = 0

    private val handler = Handler()

    private fun canAutoLogin(): Boolean {
        val account = SharedPreferencesUtils.getUserInfoRepository().account
        val token = SharedPreferencesUtils.getUserInfoRepository().token

        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)
    }

    // 启动页至少显示1500毫秒
    private fun gotomainActivity() {
        // For example, if 400 ms have passed since timeStart, the start is posted with a 1100 ms
        // delay.
        if(System.currentTimeMillis() - timeStart < 1500) {
            handler.postDelayed(object : Runnable {
                override fun run() {
                    startActivity(Intent(this@HelloActivity, MainActivity::class.java))
                    finish()
                }
            }, 1500 - (System.currentTimeMillis() - timeStart))
        } else {
            startActivity(Intent(this@HelloActivity, MainActivity::class.java))
            finish()
        }
    }

    fun iniInfo() {
        timeStart = System.currentTimeMillis()

        //开启个推服务
        GetuiUtils.getuiInit(applicationContext, AppIntentService::class.java)

        if (!LoginHelper.getInstance().isVisitorByToken() && canAutoLogin()) {
            // 已经登录过了
            gotomainActivity()
            AVChatKitManager.mainTaskLaunching = false
        } else {
            LoginHelper.getInstance().showLoginActivity(this);
            finish()
            AVChatKitManager.mainTaskLaunching = false
        }
    }

    override fun onDestroy() {
        // This drops a pending delayed start, so MainActivity isn't opened after this screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Back presses do nothing here.
     */
    override fun onBackPressed() {

    }

}
