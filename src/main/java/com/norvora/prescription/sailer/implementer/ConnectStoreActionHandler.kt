/*
 * Handles the page's "contactStore" action by starting an outgoing video call to the user named in
 * the JSON parameter. On the UI thread it refuses calls to the signed-in account. It then builds
 * calling info from the sender name and prescription id, opens the call screen through
 * AVChatKitManager, records the call with PTApiManager.voipCallPrescription and reports the
 * outcome to the page.
 */
package com.norvora.prescription.sailer.implementer

import android.app.Activity
import android.text.TextUtils
import android.webkit.WebView

import com.welletix.avchatkit.AVChatKitManager
import com.welletix.jkysbase.ZernToast
import com.welletix.jkysbase.listener.GWResponseListenerWIthWeak
import com.welletix.sailerxwalkview.action.SailerActionHandler
import com.welletix.sailerxwalkview.util.SailerManagerHelper
import com.zenmetix.prescription.entity.CallingInfoExtraUtil
import com.zenmetix.prescription.utils.GsonUtils
import com.zenmetix.prescription.utils.toJson
import com.norvora.prescription.network.PTApiManager

import java.io.Serializable

class ConnectStoreActionHandler : SailerActionHandler() {
    override fun handlerUrl(
        action: String?,
        param: String,
        activity: Activity,
        webKit: WebView?,
        callId: String?
    ): Boolean {
        // An empty param skips the action. handlerUrl returns false in every case, even after the
        // call has been scheduled.
        if (TextUtils.equals("contactStore", action) && !TextUtils.isEmpty(param)) {
             activity.runOnUiThread {
                 callVideo(param,activity,webKit,callId)
             }
        }
        return false
    }

    private fun callVideo(param: String, activity: Activity, webKit: WebView?, callId: String?) {
        val connectStoreData: ConnectStoreData = GsonUtils.INSTANCE.fromJson(param, ConnectStoreData::class.java)
        //判断是否是自己，不可以自己发起视频
        if (connectStoreData.receiveUid == AVChatKitManager.account) {
            ZernToast.showToast(activity, "无法与自己发起视频")
            SailerManagerHelper.sailerProxyHelper?.jsOnFailCallBack(callId, activity, webKit)
            return
        }
        val callInfo =
            CallingInfoExtraUtil.jsonCall(connectStoreData.sendName, 0, connectStoreData.sendName, "PHARMACIST", connectStoreData.prescriptionId)
        //准备调用voip
        AVChatKitManager.outgoingCallActivity(
            activity,
            connectStoreData.receiveUid,
            connectStoreData.receiveName,
            callInfo.toJson()
        )
        try {
            // The listener ignores both server outcomes, so the page's success call only means the
            // request was sent without throwing. Any exception from receiveUid.toLong() or from
            // the request is reported as failure, although the call screen is already open by
            // then.
            PTApiManager.voipCallPrescription(object : GWResponseListenerWIthWeak<Any?>(Any()) {
                override fun successResult(o: Serializable, message: String, code: Int, eventType: Int) {}
                override fun errorResult(o: Serializable, message: String, code: Int, eventType: Int) {}
            }, connectStoreData.receiveUid.toLong(), connectStoreData.sendName)
            SailerManagerHelper.sailerProxyHelper?.jsOnSuccessCallBack(callId,activity,webKit)
        } catch (e: Exception) {
            SailerManagerHelper.sailerProxyHelper?.jsOnFailCallBack(callId, activity, webKit)
            return
        }
    }


}
