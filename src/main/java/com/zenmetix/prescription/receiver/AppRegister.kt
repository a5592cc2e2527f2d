/*
 * On any received broadcast, creates an API object through WXAPIFactory and registers the app's
 * fixed ID with it.
 */
package com.zenmetix.prescription.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class AppRegister : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val api = WXAPIFactory.createWXAPI(context, null, false)
        api.registerApp("WX_APP_ID_PLACEHOLDER")
    }
}
