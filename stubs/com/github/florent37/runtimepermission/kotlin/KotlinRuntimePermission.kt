// Stand-in for florent37 runtime-permission (not served): asks Android for permissions through a
// headless fragment and calls the accepted or the declined block with the result.
package com.github.florent37.runtimepermission.kotlin

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class KotlinRuntimePermission internal constructor(
    activity: FragmentActivity,
    permissions: Array<out String>,
    private val acceptedBlock: (PermissionResult) -> Unit
) {
    private var declinedBlock: ((PermissionResult) -> Unit)? = null

    init {
        request(activity, permissions) { result ->
            if (result.isAccepted) acceptedBlock(result) else declinedBlock?.invoke(result)
        }
    }

    fun onDeclined(block: (PermissionResult) -> Unit): KotlinRuntimePermission {
        declinedBlock = block
        return this
    }
}

fun Fragment.askPermission(vararg permissions: String, acceptedblock: (PermissionResult) -> Unit) =
    KotlinRuntimePermission(requireActivity(), permissions, acceptedblock)

fun FragmentActivity.askPermission(vararg permissions: String, acceptedblock: (PermissionResult) -> Unit) =
    KotlinRuntimePermission(this, permissions, acceptedblock)

/** Granted permissions answer at once; the others are asked for, and the answer comes on the main thread. */
internal fun request(activity: FragmentActivity, permissions: Array<out String>, done: (PermissionResult) -> Unit) {
    val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
    if (missing.isEmpty()) {
        Handler(Looper.getMainLooper()).post { done(PermissionResult(activity, permissions.toList(), emptyList(), emptyList())) }
        return
    }
    val fragment = PermissionFragment()
    fragment.asked = missing.toTypedArray()
    fragment.done = { granted ->
        val denied = missing.filter { it !in granted }
        // A denied permission whose rationale the system no longer offers is denied for ever.
        val forever = denied.filter { !activity.shouldShowRequestPermissionRationale(it) }
        done(PermissionResult(activity, permissions.filter { it !in denied }, denied - forever.toSet(), forever))
    }
    activity.supportFragmentManager.beginTransaction().add(fragment, "runtime-permission").commitAllowingStateLoss()
}

class PermissionFragment : Fragment() {
    internal var asked: Array<String> = emptyArray()
    internal var done: ((List<String>) -> Unit)? = null
    private var requested = false

    override fun onResume() {
        super.onResume()
        if (!requested && done != null) {
            requested = true
            @Suppress("DEPRECATION")
            requestPermissions(asked, 23)
        }
    }

    @Deprecated("platform callback")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val granted = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED }
        val callback = done
        done = null
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        callback?.invoke(granted)
    }
}
