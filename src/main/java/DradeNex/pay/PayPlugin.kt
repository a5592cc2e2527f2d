/*
 * Bridges a Flutter method channel named "pay" to payment SDKs: Dart calls "init", "pay" or
 * "wechatPay", each call answers 0 at once, and the real outcome comes back later from
 * onActivityResult as a channel call. Ping++ charges go to PingPayUtil, while charges on the "wx"
 * channel and direct WeChat payments go to WXPayEntryDelegateActivity with the payment fields as
 * intent extras. The current activity and the channel live in the companion object, so the
 * instance that listens for activity results and the instance that handles method calls share
 * them. Constant.APP_ID is shared state that "init" or "wechatPay" set and that the WeChat API
 * reads.
 */
package DradeNex.pay

import android.app.Activity
import android.content.Intent
import cloud.velnelin.WXPayEntryDelegateActivity
import com.pingplusplus.android.Pingpp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import kotlin.jvm.JvmStatic
import org.json.JSONObject

class PayPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {

    /**
     * Set true by "wechatPay" and false by "pay".
     */
    private var isWeixinOriPay = false

    /**
     * Created in onAttachedToActivity, or lazily by startWeixinRegister while still null; each
     * PayPlugin instance holds its own.
     */
    private var api: IWXAPI? = null

    /**
     * 注册微信后发起支付
     *
     * @param request request
     */
    private fun startWeixinPayWithArguments(request: PayReq) {
        // Registration runs before every send; the send outcome is only logged and is not reported
        // to Dart.
        startWeixinRegister()
        val isRequestSuccess = api!!.sendReq(request)
        if (isRequestSuccess) {
            DLog.e(TAG, "startWeixinPay: 发起支付成功")
        } else {
            DLog.e(TAG, "startWeixinPay: 发起支付失败")
        }
    }

    /**
     * 注册微信
     */
    private fun startWeixinRegister() {
        if (api == null) {
            // Uses the companion activity as context; once api exists, a changed APP_ID reaches it
            // only through registerApp.
            api = WXAPIFactory.createWXAPI(activity, Constant.APP_ID, false)
        }
        val isRegistered = api!!.registerApp(Constant.APP_ID)
        if (isRegistered) {
            DLog.d(TAG, "startRegister: registerApp result is true")
        } else {
            DLog.d(TAG, "startRegister: registerApp result is false")
        }
    }

    /**
     * Routes by request code: Pingpp.REQUEST_CODE_PAYMENT and REQUEST_WX_PINGPP_PAY report through
     * "payFinishedWithResult", and REQUEST_WX_ORI_PAY reports through
     * "wechatPayFinishedWithResult"; a result code other than RESULT_OK sends nothing to Dart.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        DLog.d(TAG, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode + ", ping:" + Pingpp.REQUEST_CODE_PAYMENT)
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.extras?.getString("pay_result")
                val errorMsg = data?.extras?.getString("error_msg") // 错误信息
                val extraMsg = data?.extras?.getString("extra_msg") // 额外信息
                // Maps pay_result to Dart codes: "success" gives 1, "invalid" keeps 2, and
                // anything else gives 0, including a missing extra, because null is not "invalid".
                var payResultCode = 2
                if (result == "success") {
                    payResultCode = 1
                } else if (result != "invalid") {
                    payResultCode = 0
                }
                DLog.d(TAG, "onActivityResult errorMsg:" + errorMsg + ", extraMsg:" + extraMsg + ",result:" + result + ",payResultCode:" + payResultCode)
                channel?.invokeMethod("payFinishedWithResult", payResultCode)
            }
        } else if (requestCode == Constant.REQUEST_WX_ORI_PAY) {
            DLog.d(TAG, "onActivityResult: 微信原生回调")
            if (resultCode == Activity.RESULT_OK) {
                val wxPayCode = data?.getStringExtra("weixin_ori_pay_code")
                DLog.d(TAG, "onActivityResult: 微信原生回调code$wxPayCode")
                // WeChat code "0" maps to 1 and "-1" to 2; any other value or a missing extra maps
                // to 0, so "-2" yields 0.
                when (wxPayCode) {
                    "0" -> {
                        channel?.invokeMethod("wechatPayFinishedWithResult", 1)
                    }
                    "-1" -> {
                        channel?.invokeMethod("wechatPayFinishedWithResult", 2)
                    }
                    else -> {
                        channel?.invokeMethod("wechatPayFinishedWithResult", 0)
                    }
                }
            }
        } else if (requestCode == Constant.REQUEST_WX_PINGPP_PAY) {
            DLog.d(TAG, "onActivityResult: 微信ping++原生回调")
            if (resultCode == Activity.RESULT_OK) {
                val wxPayCode = data?.getStringExtra("weixin_ori_pay_code")
                DLog.e(TAG, "onActivityResult: 微信原生回调code$wxPayCode")
                // Same mapping as the direct WeChat branch, but reported on the Ping++ result
                // method, so Dart gets one result method for every "pay" call whichever route it
                // took.
                when (wxPayCode) {
                    "0" -> {
                        channel?.invokeMethod("payFinishedWithResult", 1)
                    }
                    "-1" -> {
                        channel?.invokeMethod("payFinishedWithResult", 2)
                    }
                    else -> {
                        channel?.invokeMethod("payFinishedWithResult", 0)
                    }
                }
            }
        }
        // Returning false leaves the result unclaimed, so other registered listeners also receive
        // it.
        return false
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        binding.addActivityResultListener(this)
        // Built with whatever APP_ID holds at attach time, which can be before "init" has run.
        api = WXAPIFactory.createWXAPI(binding.activity, Constant.APP_ID, false)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "pay")
        // The handler is a new PayPlugin rather than this instance; it reaches activity and
        // channel through the companion, but its api and isWeixinOriPay are separate from those of
        // the result listener registered in onAttachedToActivity.
        channel?.setMethodCallHandler(PayPlugin())
    }

    /**
     * With activity null, non-"wx" Ping++ payments do nothing until an activity attaches again,
     * because PingPayUtil.pay ignores a null activity.
     */
    override fun onDetachedFromActivity() {
        activity = null
    }

    /**
     * Left empty, so activity and the result listener stay as they were across a configuration
     * change.
     */
    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // After this every invokeMethod goes through a null channel, so results that arrive later
        // are dropped.
        channel = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {

    }

    /**
     * Each handled call answers success(0) once the payment has been handed off, not when it
     * finishes.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        when (call.method) {
            "init" -> {

                // A missing appId keeps the previous APP_ID; Ping++ debug is switched off either
                // way.
                val appId: String? = call.argument("appId")
                if (appId != null) {
                    Constant.APP_ID = appId
                }

                PingPayUtil.init()
                result.success(0)
            }
            "pay" -> {

                Constant.isWexinPay = true
                // 获取充值信息
                Pingpp.enableDebugLog(false)
                val mPaymentInfo: String? = call.argument("payString") // 充值信息
                DLog.e(TAG, "onMethodCall: payString$mPaymentInfo")
                isWeixinOriPay = false
                // JSONObject throws on text that is not valid JSON, so a malformed payString fails
                // the call before any result is sent.
                val payString = JSONObject(mPaymentInfo)
                val objectStr: String = payString.optString("object")
                val isCharge: Boolean = (objectStr == "charge")

                val channel: String? = payString.optString("channel")
                // optString returns an empty string for a missing channel, which is not "wx", so
                // such charges go to Ping++.
                if ("wx" != channel) {
                    // 调用Ping++ SDK 支付方法
                    PingPayUtil.pay(activity, mPaymentInfo)
                    result.success(0)
                } else {
                    // For "wx" the WeChat fields come from credential.wx; getString throws
                    // JSONException if any of them is missing, so no activity starts.
                    val wx: JSONObject = payString.getJSONObject("credential").getJSONObject("wx")
                    val appId = wx.getString("appId")
                    val partnerId = wx.getString("partnerId")
                    val prepayId = wx.getString("prepayId");
                    val nonceStr = wx.getString("nonceStr");
                    val timeStamp = wx.getString("timeStamp");
                    val packageValue = wx.getString("packageValue");
                    val sign = wx.getString("sign")

                    DLog.e(TAG, "onMethodCall: appId=" + appId + " parterId=" + prepayId + " sign=" + sign);
                    val intent = Intent(activity, WXPayEntryDelegateActivity::class.java);
                    intent.putExtra(Constant.WX_PARAM_APPID, appId)
                    intent.putExtra(Constant.WX_PARAM_PARTERID, partnerId)
                    intent.putExtra(Constant.WX_PARAM_PREPAYID, prepayId)
                    intent.putExtra(Constant.WX_PARAM_PACKAGEVALUE, packageValue)
                    intent.putExtra(Constant.WX_PARAM_NONCESTR, nonceStr)
                    intent.putExtra(Constant.WX_PARAM_TIMESTAMP, timeStamp)
                    intent.putExtra(Constant.WX_PARAM_SIGN, sign)
                    // REQUEST_WX_PINGPP_PAY makes onActivityResult report the outcome through
                    // "payFinishedWithResult".
                    activity?.startActivityForResult(intent, Constant.REQUEST_WX_PINGPP_PAY)
                    result.success(0)
                }
            }
            "wechatPay" -> {
                isWeixinOriPay = true

                // Arguments are read as a string map; a missing key puts a null extra instead of
                // failing.
                var arguments = call.arguments as Map<String, String>
                DLog.e(TAG, "onMethodCall: argument partnerId=" + arguments["partnerId"])
                DLog.e(TAG, "onMethodCall: argument prepayId=" + arguments["prepayId"])
                DLog.e(TAG, "onMethodCall: argument packageValue=" + arguments["packageValue"])
                DLog.e(TAG, "onMethodCall: argument nonceStr=" + arguments["nonceStr"])
                DLog.e(TAG, "onMethodCall: argument timeStamp=" + arguments["timeStamp"])
                DLog.e(TAG, "onMethodCall: argument sign=" + arguments["sign"])

                // A supplied appId replaces Constant.APP_ID for this call and all later ones;
                // without one the previous value is sent.
                val appId = arguments["appId"]
                if (appId != null) {
                    Constant.APP_ID = appId
                }

                val intent = Intent(activity, WXPayEntryDelegateActivity::class.java);
                intent.putExtra(Constant.WX_PARAM_APPID, Constant.APP_ID)
                intent.putExtra(Constant.WX_PARAM_PARTERID, arguments["partnerId"])
                intent.putExtra(Constant.WX_PARAM_PREPAYID, arguments["prepayId"])
                intent.putExtra(Constant.WX_PARAM_PACKAGEVALUE, arguments["packageValue"])
                intent.putExtra(Constant.WX_PARAM_NONCESTR, arguments["nonceStr"])
                intent.putExtra(Constant.WX_PARAM_TIMESTAMP, arguments["timeStamp"])
                intent.putExtra(Constant.WX_PARAM_SIGN, arguments["sign"])
                // REQUEST_WX_ORI_PAY makes the outcome arrive as "wechatPayFinishedWithResult".
                activity?.startActivityForResult(intent, Constant.REQUEST_WX_ORI_PAY)

                result.success(0)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    /**
     * Shared by every PayPlugin instance, so the most recent attach or registration sets activity
     * and channel.
     */
    companion object {
        const val TAG = "PayPlugin"

        var activity: Activity? = null

        var channel: MethodChannel? = null

        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            activity = registrar.activity()

            channel = MethodChannel(registrar.messenger(), "pay")

            val instance: PayPlugin = PayPlugin()

            registrar.addActivityResultListener(instance)

            channel?.setMethodCallHandler(instance)
        }

    }
}
