/*
 * Handles the "requestPermissions" bridge action from a web page. It parses the JSON param into a
 * Permissions object, requests those runtime permissions inside the activity's coroutine scope,
 * and reports the outcome back to the page through the proxy helper's success callback, matched by
 * callId.
 */
package com.norvora.prescription.sailer.implementer

import android.app.Activity
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.welletix.sailerxwalkview.action.SailerActionHandler
import com.welletix.sailerxwalkview.util.SailerManagerHelper
import com.zenmetix.prescription.ui.permissions.requestPermissionsForResult
import com.zenmetix.prescription.utils.GsonUtils
import kotlinx.coroutines.launch
import timber.log.Timber

class RequestPermissions: SailerActionHandler() {
    override fun handlerUrl(
        action: String?,
        param: String?,
        activity: Activity?,
        webKit: WebView?,
        callId: String?
    ): Boolean {
        if (action != "requestPermissions") return false
        // Only an AppCompatActivity provides lifecycleScope; for any other activity or null,
        // nothing is sent back, but true is still returned.
        if (activity != null && activity is AppCompatActivity) {
            if (param.isNullOrEmpty()) {
                SailerManagerHelper.sailerProxyHelper?.jsOnSuccessCallBack(callId, activity,webKit,"{\"result\":false}\t")
                return false
            }
            val permission = GsonUtils.INSTANCE.fromJson(param,Permissions::class.java)
            // The coroutine is cancelled if the activity is destroyed, and then no callback
            // reaches the page; true is returned before the result arrives.
            activity.lifecycleScope.launch {
                val result = activity.requestPermissionsForResult(permission.permissions.toTypedArray())
                Timber.d("result:$result")
                // The Boolean is placed into the JSON as it is, so a grant gives {"result":true}.
                SailerManagerHelper.sailerProxyHelper?.jsOnSuccessCallBack(callId, activity, webKit,"{\"result\":$result}\t")
            }
        }
        return true
    }
}
