/*
 * Suspending wrappers that turn the callback-based InlineLocationResult into a single LocationData
 * result for an activity or a fragment. Failure resumes with an empty LocationData rather than
 * throwing, so callers check for null fields.
 */
package com.zenmetix.prescription.ui.location

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * If the activity is gone or finishing, no callback fires and the coroutine stays suspended.
 */
suspend fun FragmentActivity.requestLocationForResult():LocationData = suspendCoroutine {
    InlineLocationResult(this).onSuccess(object : SuccessCallback {
        override fun onSuccess(locationData: LocationData) {
            it.resume(locationData)
        }
    }).onFail(object : FailCallback {
        override fun onFailed() {
            it.resume(LocationData())
        }
    }).requestLocation()
}

suspend fun Fragment.requestLocationForResult():LocationData = suspendCoroutine {
    InlineLocationResult(this).onSuccess(object : SuccessCallback {
        override fun onSuccess(locationData: LocationData) {
            it.resume(locationData)
        }
    }).onFail(object : FailCallback {
        override fun onFailed() {
            it.resume(LocationData())
        }
    }).requestLocation()
}
