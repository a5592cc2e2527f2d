/*
 * Exposes a JavaScript bridge that decodes "native-call:" messages from pages and dispatches them
 * to native actions. A message is split on "$": field 0 holds the call id after the prefix, field
 * 2 the action name, and field 3 the parameter string. A message with a non-empty action name is
 * logged through TrackerController and then offered to each ActionManager action in turn until one
 * returns true. Every call returns an empty string.
 */
package com.welletix.sailerxwalkview.util

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.welletix.sailerxwalkview.action.ActionManager
import com.zenmetix.prescription.utils.tracker.TrackerController

class WebViewJSInterfaces(activity: Activity?, webview: WebView) {
    val activity: Activity? = activity
    val webview: WebView = webview

    @JavascriptInterface
    fun jsCallAndroidMethod(data: String?): String {
        try {
            val t = Thread.currentThread()
            Log.e("sailer", "thread:" + t.name)
            Log.e("sailer", data)
            // A null data value throws here; the catch prints the exception and the method returns
            // "".
            var actionParam: String = data!!.trim { it <= ' ' }
            if (actionParam.indexOf("native-call:") == 0) {
                // For example, "native-call:7$x$share${}" gives callId "7", actionName "share" and
                // paramJsonStr "{}". Field 1 is ignored, and a "$" inside the parameter cuts it
                // short.
                val split = actionParam.split("\\$".toRegex()).toTypedArray()
                var callId: String = ""
                if (split.size > 0) {
                    callId = split[0].replaceFirst("native-call:".toRegex(), "")
                }
                var actionName: String = ""
                if (split.size > 2) {
                    actionName = split[2]
                }
                var paramJsonStr: String = ""
                if (split.size > 3) {
                    paramJsonStr = split[3]
                }
                if (!TextUtils.isEmpty(actionName)) {
                    TrackerController.pushCustomEvent("sailer", "action", "action=${actionName},param=${paramJsonStr},callId=${callId}")
                    val actions=ActionManager.actions
                    for(action in actions){
                        val handlerUrl = action.handlerUrl(actionName, paramJsonStr, activity, webview, callId)
                        if(handlerUrl){
                            break
                        }
                    }
                }
            }
            return ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
