// Stand-in for florent37 runtime-permission (not served): the suspending request; it throws
// PermissionException when a permission is denied.
package com.github.florent37.runtimepermission.kotlin.coroutines.experimental

import androidx.fragment.app.FragmentActivity
import com.github.florent37.runtimepermission.kotlin.PermissionException
import com.github.florent37.runtimepermission.kotlin.PermissionResult
import com.github.florent37.runtimepermission.kotlin.request
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun FragmentActivity.askPermission(vararg permissions: String): PermissionResult = suspendCoroutine { cont ->
    request(this, permissions) { result ->
        if (result.isAccepted) cont.resume(result) else cont.resumeWithException(PermissionException(result))
    }
}
