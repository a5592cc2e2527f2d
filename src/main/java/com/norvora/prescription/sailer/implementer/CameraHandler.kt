/*
 * Handles the web page's "shootPrescription" action. It asks for camera permission and, once
 * granted, stores the call id and WebView in currentCallId and currentXWalkView before opening
 * CameraActivity. A denial is reported to the page as failure through the sailer proxy helper, and
 * any other action returns false.
 */
package com.norvora.prescription.sailer.implementer

import android.app.Activity
import android.webkit.WebView

import com.welletix.permission.PermissionUtil
import com.welletix.sailerxwalkview.action.SailerActionHandler
import com.welletix.sailerxwalkview.util.SailerManagerHelper
import com.norvora.prescription.ui.camera.CameraActivity

class CameraHandler : SailerActionHandler() {
    private val PERMISSION_CAMERA = "android.permission.CAMERA"
    override fun handlerUrl(action: String, param: String, activity: Activity, webKit: WebView, callId: String): Boolean {
       if ("shootPrescription" == action) {
           PermissionUtil.requestPermissionAndWork(
           activity,
           arrayOf(PERMISSION_CAMERA),
           false,
           {
               currentCallId = callId
               currentXWalkView = webKit
               val intent = CameraActivity.newIntent(activity)
               activity.startActivity(intent)
           },
           {
               SailerManagerHelper.sailerProxyHelper?.jsOnFailCallBack(callId, activity, webKit, null)
           }
       );
           // true is returned as soon as the permission request is made, before the user has
           // answered the prompt.
           return true
        }
        return false
    }

}
