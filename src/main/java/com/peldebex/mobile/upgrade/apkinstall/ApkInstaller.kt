/*
 * Installs an APK, first asking for the install-unknown-apps permission on Android 8.0 and later
 * when it is missing. To ask, it attaches a headless InstallPermissionFragment, waits for its
 * callback, and then removes the fragment. A grant leads to startInstall, and a refusal to the
 * optional reject handler.
 */
package com.peldebex.mobile.upgrade.apkinstall

import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * 请求系统安装 apk：Android 8.0 起先确认“安装未知应用”权限，未授权时经 InstallPermissionFragment 申请
 */
class ApkInstaller private constructor(private val activity: FragmentActivity) {

    private var onReject: (() -> Unit)? = null

    /**
     * Returns this instance, so the call can be chained after with().
     */
    fun onInstallPermissionReject(reject: () -> Unit) = apply {
        onReject = reject
    }

    fun install(file: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
            val fragment = InstallPermissionFragment.newInstance()
            // commitNow attaches the fragment synchronously, before it is asked to start the
            // request.
            activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
            fragment.startActivityForResult(object : InstallPermissionCallback {
                override fun onPermission(granted: Boolean) {
                    // The fragment is removed for either answer.
                    activity.supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                    if (granted) startInstall(file) else onReject?.invoke()
                }
            })
        } else {
            startInstall(file)
        }
    }

    private fun startInstall(file: File) {
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 a file URI cannot be passed to another app, so a content URI is
            // used. The authority must match a FileProvider declared in the manifest.
            FileProvider.getUriForFile(activity, activity.packageName + ".upgrade.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
        // The read grant lets the installer open the content URI.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }

    companion object {
        private const val TAG = "InstallPermissionFragment"

        fun with(activity: FragmentActivity) = ApkInstaller(activity)
    }
}
