/*
 * Hosts the login screen, switching one container between a code-login fragment and a
 * password-login fragment. It also follows an optional redirect passed in the launching intent.
 * onCreate handles the intent only on a fresh start and then shows the code fragment, while
 * onNewIntent handles intents that arrive later. Each time the screen resumes, it finishes every
 * other tracked activity. Two back presses within two seconds close the screen.
 */
package com.norvora.prescription.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.welletix.jkysbase.BaseCommonUtil
import com.welletix.jkysbase.bassclass.BaseTopActivity
import com.welletix.jkyscommon.JumpUtil
import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity
import com.welletix.welvedex.base.toast.ZYToast
import com.norvora.common.util.StatusBarUtil
import com.norvora.prescription.R
import com.norvora.prescription.common.util.LoginIntentUtil
import com.norvora.prescription.ui.account.LoginCodeFragment
import com.norvora.prescription.ui.account.LoginPwdFragment
import com.ixrelor.area_patient.entity.RedirectData

class LoginActivity : BaseSetMainContentViewActivity() {
    private var jumptarget: RedirectData? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.darkMode(this)
        setContentView(R.layout.activity_login)
        // On recreation the intent is skipped, so the redirect does not fire a second time.
        if (savedInstanceState == null) {
            intentHandle(intent)
        }
        // This runs on every onCreate, so a restored password fragment is replaced by the code
        // fragment.
        toCode()
    }

    fun toPwd() {
        val manager = supportFragmentManager
        // The fragment is added only when none with this tag is present, so repeated calls do not
        // reload a password fragment that is already shown.
        var fragmentPwd = manager.findFragmentByTag(PWDTAG)
        if (fragmentPwd == null) {
            // commitAllowingStateLoss lets the swap run even after state has been saved, at the
            // risk that the swap is lost on restore.
            manager
                    .beginTransaction()
                    .replace(R.id.context, LoginPwdFragment(), PWDTAG)
                    .commitAllowingStateLoss()
        }
    }

    fun toCode() {
        val manager = supportFragmentManager
        var fragmentCode = manager.findFragmentByTag(CODETAG)
        if (fragmentCode == null) {
            manager
                    .beginTransaction()
                    .replace(R.id.context, LoginCodeFragment(), CODETAG)
                    .commitAllowingStateLoss()
        }
    }

    private fun intentHandle(dataIntent: Intent) {
        // If a new intent carries no target, the field keeps the earlier one, and the check below
        // jumps to that target again.
        var jumptarget = dataIntent.getSerializableExtra("jumptarget")
        if (jumptarget != null) {
            this.jumptarget = jumptarget as RedirectData
        }
        if (this.jumptarget != null) {
            JumpUtil.jump(this as BaseTopActivity, this.jumptarget?.type, this.jumptarget?.url)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intentHandle(intent!!)
    }

    override fun onResume() {
        super.onResume()
        // The "login in progress" flag is cleared once this screen is actually visible.
        LoginIntentUtil.isStartLogining = false
        finishAllExceptLoginActivity()
    }

    private fun finishAllExceptLoginActivity() {
        // Walks from the newest activity to the oldest, skipping activities that are already
        // finishing and any class whose name contains "LoginActivity", including this one.
        for (i in BaseTopActivity.sActivities.size - 1 downTo 0) {
            val activity = BaseTopActivity.sActivities[i]
            if (activity is Activity && !activity.isFinishing && !activity.javaClass.getName().contains("LoginActivity")) {
                activity.finish()
                // Zero animation resources suppress the closing transition.
                activity.overridePendingTransition(0, 0)
            }
        }
    }

    /**
     * Holds the time of the last back press that showed the prompt, where 0 means none yet. For
     * example, a press at 10000 ms shows the toast, and a press at 11500 ms (a 1500 ms gap)
     * finishes the screen.
     */
    var exitTime: Long = 0L
    override fun onBackPressed() {
        var currentTime = System.currentTimeMillis()
        if (exitTime != 0L && currentTime - exitTime < 2000) {
            // The foreground flag is cleared before finishing, so shared code sees the app as
            // leaving.
            BaseCommonUtil.isAppOnForeground = false
            finish()
        } else {
            ZYToast.toast(this, "再按一次退出应用")
            exitTime = currentTime
        }
    }

    companion object {
        private val CODETAG = "LoginCodeFragment"
        private val PWDTAG = "LoginPwdFragment"

    }
}
