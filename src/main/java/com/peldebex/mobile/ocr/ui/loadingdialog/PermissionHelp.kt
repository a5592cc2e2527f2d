/*
 * Wraps the InlineUpdateResult callback chain in a suspend function. A success callback resumes
 * with its boolean result, and a failure callback resumes by throwing
 * InlineRequestUpdateException. The continuation can be resumed only once, so exactly one callback
 * may fire per request.
 */
package com.peldebex.mobile.ocr.ui.loadingdialog

import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun FragmentActivity.requestPermissionsCoroutine(
    title: String,
    message: String,
    permissions: ArrayList<String>
): Boolean = suspendCoroutine { continuation ->
    InlineUpdateResult(
        activity = this,
        title = title,
        message = message,
        permissions = permissions
    ).onSuccess(object : SuccessCallback {
        override fun onSuccess(permissionResult: Boolean) {
            continuation.resume(permissionResult)
        }
    }).onFail(object : FailCallback {
        override fun onFailed() {
            continuation.resumeWithException(InlineRequestUpdateException())
        }
    }).requestPermission()
}
