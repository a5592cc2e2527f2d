/*
 * Launches a WeChat Pay request from payment fields passed in as intent extras, then waits for the
 * SDK's payment response and hands the result code back to the caller. onCreate builds a PayReq
 * once per fresh launch, registers the app and sends the request. The SDK delivers its answer
 * through handleIntent, which is called in onCreate and onNewIntent, and it reaches onResp. A pay
 * response sets the result and closes the activity; tapping the root layout closes it with no
 * result.
 */
package cloud.velnelin

import DradeNex.pay.Constant
import DradeNex.pay.DLog
import DradeNex.pay.R
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryDelegateActivity : AppCompatActivity(), IWXAPIEventHandler {
    companion object {
        private const val TAG = "WXPayEntryActivity"
    }

    private var api: IWXAPI? = null
    /**
     * Used together with savedInstanceState == null so that a recreated activity, for example
     * after rotation, does not send the payment a second time.
     */
    private var isFirst = true

    private lateinit var clRoot: ConstraintLayout

    private fun initView() {
        clRoot = findViewById(R.id.clRoot)
        clRoot.setOnClickListener {
            finish()
        }
    }

    /**
     * A false return from sendReq is only logged, so the activity stays open until a response
     * arrives or the user taps the root layout.
     */
    private fun startWeixinPayWithArguments(request: PayReq) {
        startWeixinRegister()
        val req = request
        if (api!!.sendReq(req)) {
            DLog.d("PayPlugin", "startWeixinPay: 发起支付成功")
        } else {
            DLog.d("PayPlugin", "startWeixinPay: 发起支付失败")
        }
    }

    private fun startWeixinRegister() {
        if (api == null) {
            // Created here only if onCreate has not already created it; the third argument is the
            // SDK's signature-check flag.
            api = WXAPIFactory.createWXAPI(this, Constant.APP_ID, false)
        }
        // registerApp runs on every pay launch, not only when the API object is created.
        api!!.registerApp(Constant.APP_ID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The translucent status flag is added before super.onCreate and setContentView.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_w_x_pay_entry_delegate)
        initView()
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, Constant.APP_ID)
            // Lets the SDK dispatch a response if the launching intent carries one.
            api?.handleIntent(intent, this)
        }
        if (isFirst && savedInstanceState == null) {
            isFirst = false
            intent.apply {
                val req = PayReq()
                req.appId = getStringExtra("wx_param_appId")
                // Extra keys must match the caller's spelling exactly, including "parterId" and
                // "noncesStr"; a missing extra leaves that field null.
                req.partnerId = getStringExtra("wx_param_parterId")
                req.prepayId = getStringExtra("wx_param_prepayId")
                req.packageValue = getStringExtra("wx_param_packageValue")
                req.nonceStr = getStringExtra("wx_param_noncesStr")
                req.timeStamp = getStringExtra("wx_param_timeStamp")
                req.sign = getStringExtra("wx_param_sign")
                startWeixinPayWithArguments(req)
            }
        }
    }

    override fun onNewIntent(intentNew: Intent?) {
        super.onNewIntent(intentNew)
        // setIntent keeps getIntent pointing at the newest intent; api!! relies on onCreate having
        // created the API first.
        setIntent(intentNew)
        api!!.handleIntent(intentNew, this)
    }

    override fun onReq(req: BaseReq?) {}
    override fun onResp(resp: BaseResp?) {
        // A null response closes the activity without calling setResult, so the caller sees the
        // default canceled result.
        if (resp == null) {
            finish()
            return
        }
        DLog.d(
            TAG,
            "zys_onResp: openId=" + resp.openId + " errStr=" + resp.errStr + " errCode=" + resp.errCode +
                    " transaction=" + resp.transaction + " rspType=" + resp.type
        )
        // Responses of other types are only logged and leave the activity open.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 means success, -2 means the user cancelled and -1 means an error; any other code
            // shows no toast but is still returned.
            when (resp.errCode) {
                0 -> {
                    Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show()
                }
                -2 -> {
                    Toast.makeText(this, "用户已取消", Toast.LENGTH_LONG).show()
                }
                -1 -> {
                    Toast.makeText(this, "错误:" + resp.errStr, Toast.LENGTH_LONG).show()
                }
            }
            // RESULT_OK is used for every pay response, including failures, so the caller must
            // read "weixin_ori_pay_code"; a cancel returns "-2".
            setResult(RESULT_OK, Intent().apply {
                putExtra("weixin_ori_pay_code", resp.errCode.toString())
            })
            finish()
        }
    }
}
