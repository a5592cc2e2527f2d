/*
 * Suspends until a permission dialog reports back and turns InlineUpdateResult's callbacks into a
 * coroutine result. The granted flag is returned, and a null result is thrown as
 * InlineRequestUpdateException.
 */
package com.peldebex.avchat.manager.permission

import androidx.fragment.app.FragmentActivity
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * If the activity is gone or finishing, no callback fires and the caller stays suspended.
 */
suspend fun requestPermissionsCoroutine(
    act: FragmentActivity,
    startMessage: String,
    endMessage: String,
    permissions: ArrayList<String>
) = suspendCoroutine<Boolean> { next ->
    InlineUpdateResult(
        activity = act,
        title = startMessage,
        message = endMessage,
        permissions = permissions
    ).onSuccess(
        object : SuccessCallback {
            override fun onSuccess(result: Boolean) {
                next.resume(result)
            }
        }
    ).onFail(
        object : FailCallback {
            override fun onFailed() {
                next.resumeWithException(InlineRequestUpdateException())
            }
        }
    ).requestPermission()
}
