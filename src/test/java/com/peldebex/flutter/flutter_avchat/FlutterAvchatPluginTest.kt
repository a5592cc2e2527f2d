/*
 * Robolectric tests that drive the Flutter plugin through its method channel the way Dart would.
 * setUp starts a BackendServer, points ZyHttp at it with a Token header, and configures
 * AVChatKitManager with the test application. It then builds a host FlutterFragmentActivity and
 * registers the plugin on that activity's engine. call() sends a method and returns a Reply
 * holding whatever the plugin answered. waitFor() pumps the main looper until a condition holds.
 * The failure test subscribes to the state event channel first, then starts a call, launches the
 * loading activity from the intent the plugin started, and checks the single event it emits.
 */
package com.peldebex.flutter.flutter_avchat

import android.Manifest
import android.app.Application
import android.os.Looper
import backend.BackendServer
import com.peldebex.avchat.manager.AVChatConfig
import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.avchat.manager.ui.loading.AVChatKitLoadingActivity
import com.welvedex.http.ZyHttp
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FlutterAvchatPluginTest {
    private val channel = "com.peldebex.flutter.flutter_avchat/flutter_avchat"
    private lateinit var backend: BackendServer
    private lateinit var host: FlutterFragmentActivity

    /**
     * Captures one method-channel answer. Both fields stay null until the plugin calls back, so
     * tests can tell "no answer yet" apart from an error.
     */
    private class Reply : MethodChannel.Result {
        var value: Any? = null
        var error: String? = null
        override fun success(result: Any?) { value = result }
        /**
         * Joins code and message with one space. For example, code "1024" with message
         * "receiveAccount empty" becomes "1024 receiveAccount empty", which is the exact text
         * startAVChatNeedsTheCallee compares.
         */
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = "$errorCode $errorMessage" }
        override fun notImplemented() { error = "notImplemented" }
    }

    @Before fun setUp() {
        backend = BackendServer.start()
        val app = RuntimeEnvironment.getApplication()
        // Every ZyHttp request in this test goes to the local backend and carries this Token
        // header.
        ZyHttp.CONFIG().baseUrl(backend.url()).globalHeaders(mapOf("Token" to "pharmacist-token"))
        AVChatKitManager.config(AVChatConfig.build { application { app }; appId { "3" }; bizId { "2" } }, arrayOf())
        // setup() runs the activity through its lifecycle before its flutterEngine is read to
        // register the plugin.
        host = Robolectric.buildActivity(FlutterFragmentActivity::class.java).setup().get()
        host.flutterEngine.plugins.add(FlutterAvchatPlugin())
    }

    @After fun tearDown() = backend.shutdown()

    /**
     * The tests read the returned Reply right after this call without waiting, so their asserts
     * only hold for answers the plugin gives during the invocation.
     */
    private fun call(method: String, args: Any? = null) = Reply().also { host.flutterEngine.dartExecutor.invokeFromDart(channel, method, args, it) }

    /**
     * Does not fail on timeout. After 10 seconds it simply returns, and the caller's asserts
     * report what is missing. Each pass drains the main looper, then sleeps so background HTTP
     * work can post its results.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test fun getPlatformVersionAnswersTheAndroidRelease() {
        assertEquals("Android 15", call("getPlatformVersion").value)
    }

    @Test fun startAVChatNeedsTheCallee() {
        assertEquals("1024 receiveAccount empty", call("startAVChat", mapOf("callName" to "Dr. Li")).error)
    }

    /** The loading screen's failure reaches Dart on the state channel: the server refuses a callee that is no user id. */
    @Test fun startAVChatFailureIsSentOnTheStateChannel() {
        val events = mutableListOf<Any?>()
        // The sink is registered before startAVChat is called, so an event sent during the call is
        // not missed.
        host.flutterEngine.dartExecutor.listen("com.peldebex.flutter.flutter_avchat/flutter_avchat_state", null, object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event) }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        })
        val reply = call("startAVChat", mapOf("receiveAccount" to "not-a-user", "callName" to "Dr. Li", "title" to "问诊", "prescriptionId" to "p9"))
        assertEquals("success", reply.value)

        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(host.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
        // Pops the intent the plugin started. The loading activity is then built from that same
        // intent so it receives the call's extras.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(AVChatKitLoadingActivity::class.java.name, started.component?.className)
        val loading = Robolectric.buildActivity(AVChatKitLoadingActivity::class.java, started).setup().get()
        waitFor { events.isNotEmpty() }

        // single() also asserts that exactly one event arrived. The failure carries code 1001
        // inside a JSON text.
        assertTrue(events.single().toString(), events.single().toString().contains("\"state\":\"VIDEO_CALL_FAILURE\",\"error\":{\"code\":1001"))
        assertTrue(events.single().toString().contains("\"prescriptionId\":\"p9\""))
        // The callee is sent to the backend as a JSON array in the userIds query parameter, here
        // ["not-a-user"].
        assertEquals("[\"not-a-user\"]", backend.received("/api/zy-operation-tcsp/1.0/getOtherAccounts").single().requestUrl?.queryParameter("userIds"))
        assertTrue(loading.isFinishing)
    }
}
