/*
 * Implemented by ApkInstaller, which installs on true and calls the reject handler on false.
 */
package com.peldebex.mobile.upgrade.apkinstall

/**
 * “安装未知应用”授权结果
 */
interface InstallPermissionCallback {
    fun onPermission(granted: Boolean)
}
