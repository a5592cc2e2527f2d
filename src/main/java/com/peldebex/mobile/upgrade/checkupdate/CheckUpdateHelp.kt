/*
 * Wraps the callback-based InlineUpdateResult in a suspend call.
 */
package com.peldebex.mobile.upgrade.checkupdate

import androidx.fragment.app.FragmentActivity
import com.peldebex.mobile.upgrade.bean.AppUpdateInfo
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until the dialog reports: true or false resumes with that value, and a null report
 * resumes with InlineRequestUpdateException.
 */
internal suspend fun FragmentActivity.requestAppUpdateForResult(appUpdateInfo: AppUpdateInfo): Boolean {
    return suspendCoroutine {
        InlineUpdateResult(this, appUpdateInfo).onSuccess(object : SuccessCallback {
            override fun onSuccess(result: Boolean) {
                it.resume(result)
            }
        }).onFail(object : FailCallback {
            override fun onFailed() {
                it.resumeWithException(InlineRequestUpdateException())
            }
        }).requestLocation()
    }
}
