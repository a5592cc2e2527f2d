/*
 * Hosts the update dialog for an incoming intent that carries an AppUpdateInfo under
 * "AppUpdateInfo"; without one, it finishes at once with a fade. Otherwise it waits in a coroutine
 * tied to hostJob for the dialog's answer. If the user declines a forced update, every activity in
 * ZYUpgradeManager.store is finished; a declined optional update shows a toast when requested and
 * closes this activity. onNewIntent runs the same path again, and onDestroy cancels hostJob so a
 * pending wait ends with the activity.
 */
package com.peldebex.mobile.upgrade.checkupdate

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.peldebex.mobile.upgrade.ZYUpgradeManager
import com.peldebex.mobile.upgrade.bean.AppUpdateInfo
import com.peldebex.mobile.upgrade.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class AppUpdateHostActivity : AppCompatActivity() {

    private val hostJob = Job()

    private fun initData(data: Intent?) {
        val appUpdateInfo = data?.getParcelableExtra<AppUpdateInfo>("AppUpdateInfo")
        appUpdateInfo?.also {
            showAppUpdate(it)
        } ?: run {
            finish()
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    private fun showAppUpdate(appUpdateInfo: AppUpdateInfo) = GlobalScope.launch(Dispatchers.Main + hostJob) {
        val requestLocationForResult = requestAppUpdateForResult(appUpdateInfo)
        if (!requestLocationForResult) {
            if (appUpdateInfo.isForce){
                ZYUpgradeManager.store?.forEach {
                    it.finish()
                }
            }else{
                if (appUpdateInfo.toast == true) {
                    ToastUtil.toast("取消升级")
                }
                finish()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initData(intent)
    }

    override fun onDestroy() {
        hostJob.cancel()
        super.onDestroy()
    }
}
