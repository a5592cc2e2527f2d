// Stand-in for florent37 runtime-permission (not served): the outcome of one permission request.
package com.github.florent37.runtimepermission.kotlin

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity

class PermissionResult internal constructor(
    private val activity: FragmentActivity,
    val accepted: List<String>,
    val denied: List<String>,
    val foreverDenied: List<String>
) {
    val isAccepted: Boolean get() = denied.isEmpty() && foreverDenied.isEmpty()

    fun hasDenied() = denied.isNotEmpty()

    fun hasForeverDenied() = foreverDenied.isNotEmpty()

    /** Opens this app's page in the system settings, where a forever denied permission can be given. */
    fun goToSettings() {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}

class PermissionException(val permissionResult: PermissionResult) : Exception() {
    fun hasForeverDenied() = permissionResult.hasForeverDenied()

    fun goToSettings() = permissionResult.goToSettings()
}
