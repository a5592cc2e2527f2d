// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat, not served here): the overlay permission
// (SYSTEM_ALERT_WINDOW) a float window needs. A request opens the system's overlay settings for
// this app and answers, on return, whether the permission is now granted.
package com.lzf.easyfloat.permission

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import com.lzf.easyfloat.interfaces.OnPermissionResult

object PermissionUtils {
    private const val REQUEST_CODE = 199

    @JvmStatic
    fun checkPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    @JvmStatic
    fun requestPermission(activity: Activity, onPermissionResult: OnPermissionResult) {
        val fragment = PermissionFragment()
        fragment.onPermissionResult = onPermissionResult
        @Suppress("DEPRECATION")
        activity.fragmentManager.beginTransaction().add(fragment, "EasyFloatPermission").commitAllowingStateLoss()
    }

    /** A view-less fragment that asks the settings screen and hears its result. */
    @Suppress("DEPRECATION")
    class PermissionFragment : Fragment() {
        internal var onPermissionResult: OnPermissionResult? = null

        @Deprecated("framework fragment")
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
            startActivityForResult(intent, REQUEST_CODE)
        }

        @Deprecated("framework fragment")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != REQUEST_CODE) return
            val host = activity
            onPermissionResult?.permissionResult(checkPermission(host))
            host.fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
