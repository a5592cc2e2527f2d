/*
 * Turns InlineUpdateResult's callback-based permission request into a suspending call. The call
 * suspends until a callback fires, then returns the success flag or throws
 * InlineRequestUpdateException on failure.
 */
package com.welletix.avchatkit.permission

import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun FragmentActivity.requestPermissionsCoroutine(title: String, message: String, permissions:ArrayList<String>): Boolean = suspendCoroutine { continuation ->
    InlineUpdateResult(this,title, message,permissions)
        .onSuccess(object :SuccessCallback{
            override fun onSuccess(result:Boolean) {
               continuation.resume(result)
            }
        })
        .onFail(object :FailCallback{
            override fun onFailed() {
                continuation.resumeWithException(InlineRequestUpdateException())
            }
        })
        .requestPermission()
}
