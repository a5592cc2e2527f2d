/*
 * Handles the "getLocation" web action by asking for coarse location permission and then replying
 * to the page through the proxy helper. When permission is granted, the location is fetched in the
 * activity's lifecycle scope and sent back through the success callback. When it is refused, an
 * empty LocationData goes back through the fail callback. Any other action returns false.
 */
package com.norvora.prescription.sailer.implementer

import android.Manifest
import android.app.Activity
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.welletix.jkysbase.ZernToast
import com.welletix.permission.PermissionUtil
import com.welletix.sailerxwalkview.action.SailerActionHandler
import com.welletix.sailerxwalkview.util.SailerManagerHelper
import com.zenmetix.prescription.ui.location.LocationData
import com.zenmetix.prescription.ui.location.requestLocationForResult
import com.zenmetix.prescription.utils.toJson
import kotlinx.coroutines.launch
import timber.log.Timber

class GetLocation : SailerActionHandler() {

    private val ACCESS_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION

    override fun handlerUrl(
        action: String?,
        param: String?,
        activity: Activity?,
        webKit: WebView?,
        callId: String?
    ): Boolean = when (action) {
        "getLocation" -> {

            PermissionUtil.requestPermissionAndWork(activity, arrayOf(ACCESS_LOCATION), false, {
                (activity as AppCompatActivity).lifecycleScope.launch {
                    val location = activity.requestLocationForResult()
                    val locationData = location.toJson().toString()
                    Timber.d(locationData)
                    // A missing latitude or a missing longitude only shows a toast, and at most
                    // one toast appears.
                    if (location.latitude.isNullOrEmpty()) {
                        ZernToast.showToast(
                            activity.applicationContext,
                            "位置信息异常"
                        )
                    } else {
                        if (location.longitude.isNullOrEmpty()) {
                            ZernToast.showToast(
                                activity.applicationContext,
                                "位置信息异常"
                            )
                        }
                    }
                    // The success callback is sent even after a toast, so the page receives the
                    // incomplete location and must check its fields itself.
                    SailerManagerHelper.sailerProxyHelper?.jsOnSuccessCallBack(
                        callId,
                        activity,
                        webKit,
                        location
                    )
                }

            }, {
                // The denial path uses a newly built LocationData as the callback payload.
                val LocationData = LocationData()
                SailerManagerHelper.sailerProxyHelper?.jsOnFailCallBack(
                    callId,
                    activity,
                    webKit,
                    LocationData
                )
            })
            // The method returns true at once, before the permission result or the location
            // exists; the reply reaches the page later through callId.
            true
        }
        else -> false
    }
}
