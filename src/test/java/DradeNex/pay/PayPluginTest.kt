/*
 * Robolectric tests that drive PayPlugin on the "pay" method channel the way Dart would, then read
 * what the plugin sends back to Dart on the same channel. Each test first calls a method through
 * dart(). It then plays the payment screen's answer: pingpp() runs the Ping++ PaymentActivity, and
 * weChat() sends a WeChat response through MMessageActV2 to the manifest entry that leads to
 * WXPayEntryDelegateActivity. finishes() hands the finished screen's result back to the host
 * activity. toDart() then drains the main looper and reads the last "pay" call, whose argument is
 * the numeric outcome. The helpers consume the next activity started for a result, so they only
 * work after the dart() call that starts it.
 */
package DradeNex.pay

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import cloud.velnelin.WXPayEntryDelegateActivity
import com.pingplusplus.android.Pingpp
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Dart's calls on channel "pay"; Ping++ (stand-in) and WeChat answer, and the outcome goes back to Dart. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PayPluginTest {
    /**
     * JUnit builds a new instance for each test, so these fields, and the engine with its freshly
     * added plugin, are not shared between tests.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The activity is set up through resume before the engine is read. The `!!` on the next line
     * fails the test at construction if no engine was created.
     */
    private val host = Robolectric.buildActivity(FlutterFragmentActivity::class.java).setup().get()
    private val engine = host.flutterEngine!!.also { it.plugins.add(PayPlugin()) }

    /**
     * Sends a method call as if it came from Dart and returns whatever the Result received before
     * returning. Success gives the result, error gives "error <code>", and notImplemented gives
     * "not implemented". If no callback fires before return, the value stays "no answer".
     */
    private fun dart(method: String, args: Any?): Any? {
        var answer: Any? = "no answer"
        engine.dartExecutor.invokeFromDart("pay", method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(code: String, message: String?, details: Any?) { answer = "error $code" }
            override fun notImplemented() { answer = "not implemented" }
        })
        println("pay $method $args -> $answer")
        return answer
    }

    /** What reached Dart: the last call native code sent on "pay". */
    private fun toDart(): String {
        // Messages the plugin posts to Dart only go out once the main looper runs, so the looper
        // is idled before the calls are read.
        shadowOf(Looper.getMainLooper()).idle()
        // `last` throws if nothing was sent on "pay", which fails the test instead of returning an
        // empty string.
        val call = engine.dartExecutor.toDart.last { it.channel == "pay" }.call
        return "${call.method} ${call.arguments}".also { println("to Dart: $it") }
    }

    /** Android hands the started screen's result back to the host. */
    private fun finishes(started: Intent, screen: Activity) {
        // The screen has to have called finish, or the result handed to the host below would not
        // reflect a completed screen.
        assertEquals(true, screen.isFinishing)
        // Delivers the screen's result code and intent to the host as the activity result for the
        // intent it started. This is the path by which the plugin learns the outcome.
        shadowOf(host).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** Ping++ (stand-in) takes the charge and answers. */
    private fun pingpp(): Intent {
        // Takes, and removes from the queue, the activity the plugin started for a result, so each
        // helper call sees a fresh start.
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(Pingpp.REQUEST_CODE_PAYMENT, started.requestCode)
        // The real PaymentActivity runs on the same intent the plugin built, and its own result is
        // what reaches the host.
        finishes(started.intent, Robolectric.buildActivity(com.pingplusplus.android.PaymentActivity::class.java, started.intent).setup().get())
        return started.intent
    }

    /** WeChat answers the pay request at <package>.wxapi.WXPayEntryActivity, which the manifest leads to the delegate. */
    private fun weChat(requestCode: Int, errCode: Int): WXPayEntryDelegateActivity {
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(requestCode, started.requestCode)
        val delegate = Robolectric.buildActivity(WXPayEntryDelegateActivity::class.java, started.intent).setup()
        // The PayResp's errCode is written into the bundle the WeChat SDK reads back, for example
        // 0 for paid or -2 for cancelled in the tests below.
        val bundle = Bundle().also { PayResp().apply { this.errCode = errCode }.toBundle(it) }
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        // MMessageActV2.send starts the activity named by targetClassName with this bundle. The
        // started intent is picked up from the application just below.
        MMessageActV2.send(app, MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = app.packageName + ".wxapi.WXPayEntryActivity"
            this.bundle = bundle
            content = "weixin://sendresp"
        })
        val answer = shadowOf(app).nextStartedActivity
        // The activity info is read from the manifest to check that the
        // <package>.wxapi.WXPayEntryActivity entry is an alias whose targetActivity is the
        // delegate.
        val entry = app.packageManager.getActivityInfo(answer.component!!, 0)
        assertEquals(WXPayEntryDelegateActivity::class.java.name, entry.targetActivity)
        // The response goes to the already running delegate as a new intent, not as a second
        // launch, and it answers before finishing.
        delegate.newIntent(answer)
        finishes(started.intent, delegate.get())
        return delegate.get()
    }

    @Test fun initSetsTheWeChatAppId() {
        // init answers 0 and stores the app id in Constant.APP_ID, where the WeChat paths read it.
        assertEquals(0, dart("init", mapOf("appId" to "wx-app-1")))
        assertEquals("wx-app-1", Constant.APP_ID)
    }

    @Test fun pingppChargeIsAnsweredUnpaid() {
        // For an alipay charge the plugin answers 0 right away and starts Ping++. PaymentActivity
        // answering on its own is reported to Dart as 0.
        assertEquals(0, dart("pay", mapOf("payString" to "{\"object\":\"charge\",\"channel\":\"alipay\",\"id\":\"ch_1\"}")))
        pingpp()
        assertEquals("payFinishedWithResult 0", toDart())
    }

    @Test fun resultsReachDartAfterTheActivityAttachesAgain() {
        // Detaching and reattaching the same host checks that the activity-result path still
        // reaches Dart after a new attach.
        engine.detachFromActivity()
        engine.attachToActivity(host)
        dart("pay", mapOf("payString" to "{\"object\":\"charge\",\"channel\":\"alipay\"}"))
        pingpp()
        assertEquals("payFinishedWithResult 0", toDart())
    }

    @Test fun notAChargeIsInvalid() {
        // A payString whose object is "order", not "charge", still goes to Ping++, and its answer
        // is reported as 2.
        dart("pay", mapOf("payString" to "{\"object\":\"order\",\"channel\":\"alipay\"}"))
        pingpp()
        assertEquals("payFinishedWithResult 2", toDart())
    }

    @Test fun paidByPingppIsOne() {
        dart("pay", mapOf("payString" to "{\"object\":\"charge\",\"channel\":\"alipay\"}"))
        val started = shadowOf(host).nextStartedActivityForResult
        // The test alone sets Ping++ to paid: it answers in Ping++'s place.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("pay_result", "success"))
        // RESULT_OK with pay_result "success" is reported as 1.
        assertEquals("payFinishedWithResult 1", toDart())
    }

    @Test fun wxChargeGoesToWeChat() {
        val wx = "{\"appId\":\"wx-app-2\",\"partnerId\":\"pa\",\"prepayId\":\"pr-1\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"packageValue\":\"Sign=WXPay\",\"sign\":\"s\"}"
        // A charge on channel "wx" is routed to WeChat with the credential's wx fields, not to
        // Ping++. The request code checked in weChat() shows this.
        assertEquals(0, dart("pay", mapOf("payString" to "{\"object\":\"charge\",\"channel\":\"wx\",\"credential\":{\"wx\":$wx}}")))
        // peek leaves the started activity in the queue, so weChat() can still take it. The
        // prepayId comes from the nested credential.
        assertEquals("pr-1", shadowOf(host).peekNextStartedActivityForResult().intent.getStringExtra(Constant.WX_PARAM_PREPAYID))
        weChat(Constant.REQUEST_WX_PINGPP_PAY, 0)
        // errCode 0 shows this toast text and then reports 1 to Dart.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals("payFinishedWithResult 1", toDart())
    }

    @Test fun weChatPayCancelled() {
        // wechatPay takes the WeChat fields directly as a map, not as a charge JSON string. Its
        // result goes out as wechatPayFinishedWithResult.
        val args = mapOf("appId" to "wx-app-3", "partnerId" to "pa", "prepayId" to "pr-2", "packageValue" to "Sign=WXPay", "nonceStr" to "n", "timeStamp" to "2", "sign" to "s")
        assertEquals(0, dart("wechatPay", args))
        assertEquals("wx-app-3", shadowOf(host).peekNextStartedActivityForResult().intent.getStringExtra(Constant.WX_PARAM_APPID))
        // errCode -2 shows the cancel toast text and is reported to Dart as 0.
        weChat(Constant.REQUEST_WX_ORI_PAY, -2)
        assertEquals("用户已取消", ShadowToast.getTextOfLatestToast())
        assertEquals("wechatPayFinishedWithResult 0", toDart())
    }

    @Test fun weChatRefreshRegistersTheApp() {
        // WeChat's broadcast reaches receiver/AppRegister (manifest), which registers the app id with WeChat.
        app.sendBroadcast(Intent(ConstantsAPI.ACTION_REFRESH_WXAPP))
        // The broadcast and the receiver's own broadcast are delivered only when the main looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle()
        val register = shadowOf(app).broadcastIntents.last { it.action == ConstantsAPI.ACTION_HANDLE_APP_REGISTER }
        // The register URI has to match exactly, app id included, so the id the receiver sends is
        // fixed by this string.
        assertEquals("weixin://registerapp?appid=WX_APP_ID_PLACEHOLDER", register.getStringExtra("_mmessage_content"))
    }
}
