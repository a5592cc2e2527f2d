package com.peldebex.avchat.manager.utils

import android.annotation.TargetApi
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

object BaseMPermission {

    /**
     * Check if a given app permission has been granted
     *
     * @param activity Activity
     * @param permissions Permissions that need to be checked
     * @return ArrayList Returns denied permissions
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun findDeniedPermissions(activity: Activity,
                                      vararg permissions: String): ArrayList<String>? {

        // Below Android 6.0 this returns null, not an empty list, since checkSelfPermission on
        // Activity needs API 23.
        if (!isOverMarshmallow()) {
            return null
        }

        // On 6.0 and later the list is empty when every permission is granted.
        val denyPermissions = ArrayList<String>()
        for (p: String in permissions) {
            val permissionState = activity.checkSelfPermission(p)
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(p)
            }
        }

        return denyPermissions
    }

    /**
     * 是否是6.0以上版本
     *
     * @return boolean值
     */
    private fun isOverMarshmallow(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    /**
     * 检测权限是否授权
     *
     * @param activity     context
     * @param permissions 权限
     * @return 返回未允许的权限
     */
    fun getDeniedPermissions(activity: Activity, vararg permissions: String): java.util.ArrayList<String>? {
        // Callers must tell null (pre-6.0, no runtime check) apart from an empty list (all
        // granted).
        return findDeniedPermissions(activity, *permissions)
    }
}
