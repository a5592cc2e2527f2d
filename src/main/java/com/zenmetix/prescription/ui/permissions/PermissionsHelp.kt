/*
 * Suspend wrappers that turn the callback-based RequestPermissionsResult flow into a Boolean
 * result for activities and fragments.
 */
package com.zenmetix.prescription.ui.permissions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun FragmentActivity.requestPermissionsForResult(permission: Array<String>): Boolean {
    return suspendCoroutine { continuation ->
        RequestPermissionsResult(this, permission).onSuccess {
            // A continuation from suspendCoroutine may be resumed only once, so the success and
            // fail callbacks must not both fire; the fail path always yields false.
            continuation.resume(it)
        }.onFail {
            continuation.resume(false)
        }.requestLocation()
    }

}

suspend fun Fragment.requestPermissionsForResult(permission: Array<String>): Boolean {
    return suspendCoroutine { continuation ->
        RequestPermissionsResult(this, permission).onSuccess {
            continuation.resume(it)
        }.onFail {
            continuation.resume(false)
        }.requestLocation()
    }
}
