/*
 * Connects an activity to the update dialog and fans the dialog's answer out to registered
 * callbacks. Callers chain onSuccess and onFail, then call requestLocation. requestLocation does
 * nothing while the activity is finishing or after either weakly held object is gone. When a
 * dialog with TAG already exists, it only gets the new listener and update info, so repeated
 * requests reuse one dialog. Otherwise a new fragment is added on the main dispatcher. The tag is
 * checked again there because another request may have added one in the meantime, and the add is
 * skipped when the FragmentManager is already destroyed. The shared listener calls each success
 * callback for a non-null result and each fail callback for null.
 */
package com.peldebex.mobile.upgrade.checkupdate

import androidx.fragment.app.FragmentActivity
import com.peldebex.mobile.upgrade.bean.AppUpdateInfo
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class InlineUpdateResult(val activity: FragmentActivity, appUpdateInfo: AppUpdateInfo) {

    private val TAG = "AppUpdateDialogFragment"
    private var activityReference: Reference<FragmentActivity> = WeakReference(activity)
    private val successCallbacks: ArrayList<SuccessCallback> = arrayListOf()
    private val failCallbacks: ArrayList<FailCallback> = arrayListOf()
    private var appUpdateInfoReference: Reference<AppUpdateInfo> = WeakReference(appUpdateInfo)

    fun onFail(failCallback: FailCallback?): InlineUpdateResult {
        failCallback?.apply {
            failCallbacks.add(this)
        }
        return this
    }

    fun onSuccess(successCallback: SuccessCallback?): InlineUpdateResult {
        successCallback?.apply {
            successCallbacks.add(this)
        }
        return this
    }

    private var listener = object : RequestUpdateListener {

        override fun onRequest(result: Boolean?) {
            result?.apply {
                successCallbacks.forEach {
                    it.onSuccess(result)
                }
            } ?: failCallbacks.forEach {
                it.onFailed()
            }
        }
    }

    fun requestLocation() {
        val activity = activityReference.get()
        if (activity != null && !(activity.isFinishing)) {
            val appUpdateInfo = appUpdateInfoReference.get()
            if (appUpdateInfo != null) {
                val supportFragmentManager = activity.supportFragmentManager
                val appUpdateDialogFragment = supportFragmentManager.findFragmentByTag(TAG) as AppUpdateDialogFragment?
                if (appUpdateDialogFragment != null) {
                    appUpdateDialogFragment.listener = listener
                    appUpdateDialogFragment.resetAppUpdateInfo(appUpdateInfo)
                } else {
                    val fragment = AppUpdateDialogFragment.newInstance(appUpdateInfo)
                    fragment.listener = listener
                   CoroutineScope(Dispatchers.Main).launch{
                       val fm = activity.supportFragmentManager
                       if (fm.isDestroyed) return@launch
                       val existing = fm.findFragmentByTag(TAG) as AppUpdateDialogFragment?
                       if (existing != null) {
                           existing.listener = listener
                           existing.resetAppUpdateInfo(appUpdateInfo)
                       } else {
                           fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
                       }
                   }
                }
            }
        }
    }

}
