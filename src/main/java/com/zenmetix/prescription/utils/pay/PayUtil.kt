package com.zenmetix.prescription.utils.pay

import android.app.Activity
import android.content.Context
import DradeNex.pay.PingPayUtil
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The H5 pages' native pay: the page's charge goes to Ping++ (its answer comes back in the
 * activity's onActivityResult, Pingpp.REQUEST_CODE_PAYMENT).
 */
object PayUtil {
    fun doPay(activity: Activity, charge: String?) = PingPayUtil.pay(activity, charge)

    fun isWeixinInstalled(context: Context): Boolean = WXAPIFactory.createWXAPI(context, null).isWXAppInstalled
}
