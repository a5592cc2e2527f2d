/*
 * Splash screen that starts push setup through GetuiUtils and then sends the user on. Visitor
 * tokens, or no AVChatKit login, lead to the login screen; otherwise MainActivity opens. Either
 * way this activity finishes.
 */
package com.norvora.prescription.ui

import android.content.Intent
import android.os.Bundle

import com.welletix.avchatkit.AVChatKitManager
import com.welletix.jkysbase.bassclass.BaseTopActivity
import com.zenmetix.prescription.service.PrescriptionIntentService
import com.norvora.gettui.utils.GetuiUtils
import com.norvora.prescription.R
import com.norvora.prescription.login.LoginHelper
import com.norvora.prescription.ui.main.MainActivity

/**
 *启动页
 */
class WelcomeActivity : BaseTopActivity() {
    private var timeStart: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hello)
        // When the activity is recreated from saved state, the launch intent is swapped for an
        // empty one, so getIntent() no longer carries the original extras.
        if (savedInstanceState != null) {
            val intent = Intent()
            setIntent(intent)
        }
        iniInfo()
    }

    /**
     * This empty override ignores the back key while the screen is routing.
     */
    override fun onBackPressed() {}

    private fun iniInfo() {
        timeStart = System.currentTimeMillis()
        GetuiUtils.getuiInit(applicationContext, PrescriptionIntentService::class.java)
        if (LoginHelper.getInstance().isVisitorByToken || !AVChatKitManager.loginState()) {
            LoginHelper.getInstance().showLoginActivity(this)
            finish()
        } else {
            gotoMainActivity()
        }
    }

    private fun gotoMainActivity() {
        startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
        finish()
    }
}
