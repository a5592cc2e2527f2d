/*
 * Checks Android runtime permissions, requests the missing ones and, when they are refused, shows
 * either a toast or a two-button dialog whose second button leads toward settings.
 * requestPermissionAndWork is the main path: it first looks for permissions already refused
 * without a rationale, then asks for the rest through RxPermissions and ends in exactly one
 * onSuccess or onFail call. Both dialog builders share the permissionsMap cache with
 * isAlreadyShowDialog and dismissDialog. permissionNameMap turns permission strings into the
 * display names used in every toast and dialog title.
 */
package com.welletix.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.welletix.jkysbase.PermissionSettingJump
import com.welletix.jkysbase.SpUtil
import com.welletix.jkysbase.widget.CommonDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.coroutines.launch

/**
 * 权限校验的工具类。
 */
object PermissionUtil {
    /**
     * Both storage entries map to one name, and so do both location entries; permissions missing
     * here are dropped by getFormatedPermissionName.
     */
    var permissionNameMap: MutableMap<String, String> = HashMap()
    /**
     * Keys have the form "<permission text>_<dialogFlag>", for example "相机_0". An entry leaves the
     * map when its first button is clicked or when dismissDialog clears everything.
     */
    var permissionsMap = HashMap<String, CommonDialog>()

    init {
        permissionNameMap["android.permission.CAMERA"] = "相机"
        permissionNameMap["android.permission.READ_EXTERNAL_STORAGE"] = "存储"
        permissionNameMap["android.permission.WRITE_EXTERNAL_STORAGE"] = "存储"
        permissionNameMap["android.permission.RECORD_AUDIO"] = "录音"
        permissionNameMap["android.permission.READ_SMS"] = "短信"
        permissionNameMap["android.permission.ACCESS_FINE_LOCATION"] = "位置"
        permissionNameMap["android.permission.ACCESS_COARSE_LOCATION"] = "位置"
        permissionNameMap["android.permission.READ_PHONE_STATE"] = "电话"
    }

    /**
     * 查询权限是否被永久拒绝
     */
    fun hasPermanentlyDenied(activity: Activity?, permissions: Array<String>): List<String> {
        // An empty permissions array returns an empty list without touching activity; otherwise
        // activity must be non-null or the !! throws.
        val deniedList: MutableList<String> = ArrayList()
        val deniedListTemp: MutableList<String> = ArrayList()
        for (i in permissions) {
            if (ContextCompat.checkSelfPermission(activity!!, i) != PackageManager.PERMISSION_GRANTED) {
                deniedList.add(i)
            }
        }
        // Every permission is granted, so there is nothing to check for a rationale.
        if (deniedList.isEmpty()) {
            return deniedList
        }
        for (j in deniedList) {
            // A false rationale result cannot tell a never-requested permission from one refused
            // for good, so callers that care must narrow this list themselves.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity!!, j)) {
                deniedListTemp.add(j)
            }
        }
        return deniedListTemp
    }

    /**
     * Falls back to the raw permission string when there is no display name.
     */
    private fun permissionName(permission: String): String? {
        return if (permissionNameMap.containsKey(permission)) {
            permissionNameMap[permission]
        } else {
            permission
        }
    }

    /**
     * 显示permissions未允许的Toast
     */
    fun showPermissionsToast(context: Context?, permissions: String) {
        val content = "您未允许「" + permissions + "」权限，允许授权可继续使用"
        // Uses the application context so the toast does not hold on to the activity.
        Toast.makeText(context?.applicationContext, content, Toast.LENGTH_SHORT).show()
    }

    /**
     * 显示permissions 未允许的Dialog弹窗,isClosedCurrentWhenRefuse为是否拒绝操作强行关闭页面
     */
    fun showPermissionsJumpDialog(activity: Activity?, permissions: String, isClosedCurrentWhenRefuse: Boolean) {
        val title = "您未允许「$permissions」权限，请先前往开启"
        // Passes a null description and flag 0, so this shares the "<names>_0" cache slot with any
        // direct call that uses flag 0.
        showPermissionsJumpDialog(activity, title, null, permissions, 0, isClosedCurrentWhenRefuse)
    }

    /**
     * 查看当前的权限是否正在提示
     */
    fun isAlreadyShowDialog(permissions: String, dialogFlag: Int): Boolean {
        val dialog = permissionsMap[permissions + "_" + dialogFlag]
        return dialog != null && dialog.isShowing
    }

    //remove all dialog
    internal fun dismissDialog() {
        // The loop only dismisses; the map is cleared afterwards so that no entry is removed while
        // its key set is being iterated.
        val keys = permissionsMap.keys
        for (s in keys) {
            val dialog = permissionsMap[s]
            dialog?.dissmiss()
        }
        permissionsMap.clear()
    }

    /**
     * If an entry is cached for the key, it is shown again exactly as built, so a later call with
     * the same key but a different title, desc or activity keeps the first values and callbacks.
     */
    fun showPermissionsJumpDialog(activity: Activity?, title: String?, desc: String?, permissions: String,
                                  dialogFlag: Int, isClosedCurrentWhenRefuse: Boolean) {
        //检查当前的权限申请提示框，是否已经显示着
        if (isAlreadyShowDialog(permissions, dialogFlag)) {
            val dialog = permissionsMap[permissions + "_" + dialogFlag]
            dialog!!.dissmiss()
        }
        var dialog = permissionsMap[permissions + "_" + dialogFlag]
        if (dialog == null) {
            dialog = CommonDialog.Builder().setDes(desc).setTwobutton(true)
                .setCheckable(false).setButtonText("取消", "去开启").setTitle(title)
                .setImportantPosLeftOrRight(false).setClickListenerfirtst { v: View? ->
                    val dialog = permissionsMap[permissions + "_" + dialogFlag]
                    dialog?.dissmiss()
                    // Removing the entry makes the next call for this key build a fresh dialog.
                    permissionsMap.remove(permissions + "_" + dialogFlag)
                    if (activity != null && isClosedCurrentWhenRefuse) {
                        activity.finish()
                    }
                }.setClickListenersecond { v: View? ->
                    PermissionSettingJump.gotoPermission(activity)
                    // Closes and forgets every cached dialog, not just this one.
                    dismissDialog()
                }
                .build(activity)
            permissionsMap[permissions + "_" + dialogFlag] = dialog
            dialog.show()
        } else {
            dialog.show()
        }
    }

    /**
     * 显示悬浮窗未允许的Dialog弹窗
     */
    fun showFloatingJumpDialog(activity: Activity?, clickAction: () -> Unit) {
        // Follows the same cache pattern under the fixed key "悬浮窗_0", but the second button runs
        // clickAction instead of opening the permission settings.
        if (isAlreadyShowDialog("悬浮窗", 0)) {
            val dialog = permissionsMap["悬浮窗" + "_" + 0]
            dialog!!.dissmiss()
        }
        var dialog = permissionsMap["悬浮窗" + "_" + 0]
        if (dialog == null) {
            val permissionsTitle = "悬浮窗"
            val title = "您未允许「$permissionsTitle」权限，请先前往开启"
            val desc: String? = null
            dialog = CommonDialog.Builder().setDes(desc).setTwobutton(true).setCheckable(false)
                .setButtonText("取消", "去开启").setTitle(title).setImportantPosLeftOrRight(false)
                .setClickListenerfirtst {
                    val dialog = permissionsMap["悬浮窗" + "_" + 0]
                    dialog?.dissmiss()
                    permissionsMap.remove("悬浮窗" + "_" + 0)
                }.setClickListenersecond {
                    clickAction.invoke()
                    dismissDialog()
                }
                .build(activity)
            permissionsMap["悬浮窗" + "_" + 0] = dialog

            dialog.show()
        } else {
            dialog.show()
        }
    }

    /**
     * 授权，成功后，继续去工作做
     */
    fun requestPermissionAndWork(activity: Activity?, permissionNames: List<String>, realWork: () -> Unit) {
        // Never closes the activity and ignores failure, because onFail is empty.
        requestPermissionAndWork(activity, permissionNames.toTypedArray(), false, realWork, {})
    }

    /**
     * 授权，成功后，继续去[onSuccess]，失败后调用[onFail]
     */
    fun requestPermissionAndWork(
        activity: Activity?, permissions: Array<String>, isClosedCurrentWhenRefuse: Boolean,
        onSuccess: () -> Unit, onFail: () -> Unit
    ) {
        // A non-AppCompatActivity or a finishing activity gets onFail at once, with no dialog and
        // no request.
        if (activity is AppCompatActivity && !activity.isFinishing) {
            activity.lifecycleScope.launch {
                // A permission never requested here also reports no rationale, so only one asked
                // before counts as permanently denied.
                val permanentlyDeniedList = hasPermanentlyDenied(activity, permissions).filter { SpUtil.getSP(activity, it, false, "permission_requested") }
                if (permanentlyDeniedList.isNotEmpty()) {
                    showPermissionsJumpDialog(
                        activity,
                        getFormatedPermissionName(permanentlyDeniedList),
                        isClosedCurrentWhenRefuse
                    )
                    // onFail runs right after the dialog appears, not after the user picks a
                    // button.
                    onFail()
                    return@launch
                }
                val requestList = ArrayList<String>()
                val rxPermissions = RxPermissions(activity)
                permissions.forEach {
                    if (!rxPermissions.isGranted(it)) {
                        requestList.add(it)
                    }
                }
                if (requestList.isEmpty()) {
                    onSuccess()
                } else {
                    // The flags are written before the request, so a later call can recognise a
                    // refusal without rationale as permanent.
                    requestList.forEach { SpUtil.inputSP(activity, it, true, "permission_requested") }
                    rxPermissions.requestEach(*requestList.toTypedArray())
                        .buffer(permissions.size).subscribe { permissions ->
                            val deniedList = ArrayList<String>()
                            for (permission in permissions) {
                                if (!permission.granted) {
                                    deniedList.add(permission.name)
                                }
                            }
                            // A single refusal is enough for failure; onSuccess runs only when
                            // every requested permission was granted.
                            if (deniedList.isNotEmpty()) {
                                showPermissionsToast(activity, getFormatedPermissionName(deniedList))
                                if (isClosedCurrentWhenRefuse) {
                                    activity.finish()
                                }
                                onFail()
                                return@subscribe
                            }
                            onSuccess()
                        }
                }
            }
        } else {
            onFail()
        }
    }


    /**
     *  获取格式化的权限名字
     */
    fun getFormatedPermissionName(permissions: List<String>): String {
        // Unmapped permissions become empty strings and are filtered out, and duplicates are kept.
        // Example: [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] gives "存储、存储", and a list with
        // only unmapped names gives "".
        return permissions.map {
            if (permissionNameMap.containsKey(it)) {
                permissionNameMap[it] ?: ""
            } else {
                ""
            }
        }.filter { it.isNotEmpty() }.joinToString("、")
    }


    /**
     * 检查相机权限
     */
    fun checkCameraPermission(activity: Activity?): Boolean {
        return checkAndRequestPermission(activity, Manifest.permission.CAMERA)
    }

    /**
     * 检查存储权限
     */
    fun checkWriteStoragePermission(activity: Activity?): Boolean {
        return checkAndRequestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 检查并请求权限
     */
    fun checkAndRequestPermission(activity: Activity?, permission: String): Boolean {
        // Android6.0以下不需要动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6.0, permissions are granted at install time.
            return true
        }
        if (activity is AppCompatActivity) {
            val state = ActivityCompat.checkSelfPermission(activity, permission)
            // -1 is PackageManager.PERMISSION_DENIED. The request result arrives later, so false
            // only means the permission was not granted yet; the caller has to check again
            // afterwards.
            if (state == -1) {
                requestPermissionAndWork(activity, listOf(permission)) {}
                return false
            }
            return true
        }
        // Non-AppCompat activities get false, and no request is made.
        return false
    }


    /**
     * 显示特殊权限未允许的Dialog弹窗
     */
    fun showSpecialPermissionsJumpDialog(activity: Activity?, permissions: String) {
        // Only permissions with a display name are handled, and a null activity does nothing.
        if (permissionNameMap.containsKey(permissions) && activity != null) {
            activity.runOnUiThread {
                // There is no requested-flag filter here, so a permission that was never requested
                // also counts as permanently refused and gets the dialog.
                val deniedList = hasPermanentlyDenied(activity, arrayOf(permissions))
                if (deniedList.isNotEmpty()) {
                    showPermissionsJumpDialog(activity, getFormatedPermissionName(deniedList), false)
                } else {
                    showPermissionsToast(activity, getFormatedPermissionName(listOf(permissions)))
                }
            }
        }
    }
}
