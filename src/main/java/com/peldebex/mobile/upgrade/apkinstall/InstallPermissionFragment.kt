/*
 * Opens the system screen where the user can allow this app to install unknown packages on Android
 * 8.0 and later, and reports the outcome through a callback. startActivityForResult stores the
 * callback, then launches the settings intent for the host activity's package; onActivityResult
 * later passes on whether the result code was RESULT_OK.
 */
package com.peldebex.mobile.upgrade.apkinstall

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment

class InstallPermissionFragment : Fragment() {
    companion object{
        const val REQUEST_CODE = 100
        fun newInstance(): InstallPermissionFragment {
            return InstallPermissionFragment()
        }
    }

    private lateinit var mInstallPermissionCallback: InstallPermissionCallback

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (::mInstallPermissionCallback.isInitialized) {
                mInstallPermissionCallback.onPermission(resultCode == Activity.RESULT_OK)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置在系统配置(比如：屏幕旋转)更改时 实例在Activity重新创建时保留
        retainInstance = true
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun startActivityForResult(callback: InstallPermissionCallback) {
        this.mInstallPermissionCallback = callback
        //android 8.0以上跳到系统设置页让用户打开允许安装第三方app权限
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + activity?.packageName))
        // REQUEST_CODE ties the reply to this launch, so onActivityResult ignores results carrying
        // any other code.
        startActivityForResult(intent, REQUEST_CODE)
    }
}
