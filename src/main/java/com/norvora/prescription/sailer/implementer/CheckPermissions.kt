/*
 * Answers the page's "checkPermissions" action. It maps requested permission names to Android
 * permissions and keeps those not yet granted. It then replies through jsOnSuccessCallBack with a
 * JSON body whose result is true only when none are left. A missing grant is carried as result
 * false, not as a failure call.
 */
package com.norvora.prescription.sailer.implementer

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.webkit.WebView

import androidx.core.app.ActivityCompat

import com.welletix.sailerxwalkview.action.SailerActionHandler
import com.welletix.sailerxwalkview.util.SailerManagerHelper
import com.zenmetix.prescription.utils.GsonUtils

import timber.log.Timber

class CheckPermissions : SailerActionHandler() {
    override fun handlerUrl(action: String?, param: String?, activity: Activity?, webKit: WebView?, callId: String?): Boolean {
        if ("checkPermissions" == action) {
            if (activity != null) {
                Timber.d("param:${param}")

                val permissions = if (param != null) {
                    GsonUtils.INSTANCE.fromJson(param, Permissions::class.java)
                } else {
                    null
                }
                Timber.d("param:${permissions?.permissions}")

                // 查询 待检测的权限值
                val permissionValue = permissions?.permissions?.ofDtoArray()
                // 查询 实际没有授权的权限
                val permissions1 = permissionValue?.filter {
                    ActivityCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
                }
                Timber.d("param:${permissions1}")

                // A null param gives a null list and so false. Names that map to nothing give an
                // empty list and so true, for example ["camera"] gives [] and true. ["location"]
                // gives true only if ACCESS_COARSE_LOCATION is granted.
                if (permissions1 != null && permissions1.isEmpty()) {
                    SailerManagerHelper.sailerProxyHelper?.jsOnSuccessCallBack(callId,activity,webKit,"{\"result\":true}\t")
                } else {
                    SailerManagerHelper.sailerProxyHelper?.jsOnSuccessCallBack(callId,activity,webKit,"{\"result\":false}\t")
                }
            }
            // The action is claimed even when activity is null, and then no reply is sent.
            return true

        }
        return false
    }

    /**
     * Only "location" is recognised, as ACCESS_COARSE_LOCATION. Other or null entries are dropped,
     * and the returned array itself is never null.
     */
    private fun  List<String?>.ofDtoArray():Array<String>?{
        val permission = mutableListOf<String>()
        for (s in this) {
            val p = when(s){
                "location"->Manifest.permission.ACCESS_COARSE_LOCATION
                else -> null
            }
            if (p != null){
                permission.add(p)
            }
        }
        return  permission.toTypedArray()

    }
}
