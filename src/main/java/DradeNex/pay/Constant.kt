/*
 * Holds the request codes that tag payment results, the intent extra keys for the WeChat payment
 * fields, and payment settings that any caller can change.
 */
package DradeNex.pay

class Constant {
    companion object {
        /**
         * 调用微信原生支付
         */
        const val REQUEST_WX_ORI_PAY = 1001
        /**
         * 调用ping++微信原生支付
         */
        const val REQUEST_WX_PINGPP_PAY = 1002

        const val WX_PARAM_APPID = "wx_param_appId"
        const val WX_PARAM_PARTERID = "wx_param_parterId"
        const val WX_PARAM_PREPAYID = "wx_param_prepayId"
        const val WX_PARAM_PACKAGEVALUE = "wx_param_packageValue"
        const val WX_PARAM_NONCESTR = "wx_param_noncesStr"
        const val WX_PARAM_TIMESTAMP = "wx_param_timeStamp"
        const val WX_PARAM_SIGN = "wx_param_sign"

        /**
         * Overwritten by "init" and "wechatPay" whenever they receive an appId.
         */
        var APP_ID = "YOUR_WECHAT_APP_ID"
        var isWexinPay = true
    }
}
