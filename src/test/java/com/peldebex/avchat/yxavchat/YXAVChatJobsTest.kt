/*
 * Robolectric tests that drive the NetEase backend (YXAVChat) through FlutterAvchatPlugin the way
 * Dart would. A local BackendServer answers the HTTP calls, and AVChatManager's peer methods
 * (peerCall, peerAck, peerHangUp) play the other user. setUp configures the kit with a log saver,
 * the default extra parser and an AVChatBackLite whose startIM only records the extra data. It
 * then clears the static call flags, grants permissions, attaches the plugin and collects raw
 * state events. openCallScreen() plays Android's part of starting the service and screen, and
 * incomingCall() builds on it for calls from the peer. waitFor() polls the main looper for up to
 * 10 s and returns the final condition, so tests assert on its result.
 */
package com.peldebex.avchat.yxavchat

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.netease.nimlib.sdk.avchat.AVChatManager
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType
import com.peldebex.avchat.manager.AVChatConfig
import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.avchat.manager.interfaces.AVChatBackLite
import com.peldebex.avchat.manager.interfaces.impl.DefaultAVChatDataExtraParseImpl
import com.peldebex.avchat.manager.ui.loading.AVChatKitLoadingActivity
import com.peldebex.avchat.yxavchat.service.AVChatKitService
import com.peldebex.avchat.yxavchat.ui.AVChatKitActivity
import com.peldebex.avchat.yxavchat.utils.AVChatProfile
import com.peldebex.flutter.flutter_avchat.FlutterAvchatPlugin
import com.welvedex.http.ZyHttp
import com.zenmetix.prescription.utils.avchat.AVChatLogSaveImpl
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

/** The NetEase (yx) backend's jobs, driven as Dart drives them: through the flutter_avchat plugin's channels. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class YXAVChatJobsTest {
    private val channel = "com.peldebex.flutter.flutter_avchat/flutter_avchat"
    /**
     * The data carried by every call here. Its prescriptionId p9 is what the missed-call test
     * expects to reach startIM.
     */
    private val extra = """{"data":{"callName":"Dr. Li","groupId":"g7","title":"问诊","prescriptionId":"p9","videoFrom":"PHARMACIST"}}"""
    private lateinit var backend: BackendServer
    private lateinit var app: Application
    private lateinit var host: FlutterFragmentActivity
    private val events = mutableListOf<String>()
    /**
     * Null until startIM runs, for example when the missed-call notification is opened.
     */
    private var imOpened: String? = null

    /**
     * Has no answered flag: a null value means no answer yet. A plugin answering success(null)
     * would therefore look unanswered.
     */
    private class Reply : MethodChannel.Result {
        var value: Any? = null
        override fun success(result: Any?) { value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { value = "$errorCode $errorMessage" }
        override fun notImplemented() { value = "notImplemented" }
    }

    @Before fun setUp() {
        backend = BackendServer.start()
        app = RuntimeEnvironment.getApplication()
        ZyHttp.CONFIG().baseUrl(backend.url()).globalHeaders(mapOf("Token" to "pharmacist-token"))
        AVChatKitManager.config(AVChatConfig.build {
            application { app }; appId { "3" }; bizId { "2" }
            logSaveInterface { AVChatLogSaveImpl() }
            avChatDataExtraParse { DefaultAVChatDataExtraParseImpl() }
            avChatBackLite { object : AVChatBackLite {
                override fun startIM(context: Context?, extraData: String?): Intent? { imOpened = extraData; return null }
            } }
        }, arrayOf(YXAVChat("yx-app-key")))
        AVChatKitManager.initSDK()
        // These flags are static and outlive a test instance, so they are reset here.
        // currentChatId 0 means no current call.
        AVChatProfile.isAVChatting = false
        YXManager.currentChatId = 0L
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
        host = Robolectric.buildActivity(FlutterFragmentActivity::class.java).setup().get()
        host.flutterEngine.plugins.add(FlutterAvchatPlugin())
        // Builds the state channel name as the method channel name plus "_state".
        host.flutterEngine.dartExecutor.listen("$channel" + "_state", null, object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event.toString()) }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        })
    }

    /**
     * Only the server is shut down here. Each test destroys the services it started.
     */
    @After fun tearDown() = backend.shutdown()

    /**
     * Unlike the Tencent tests, this does not wait. value is filled only if the plugin answers at
     * once, so tests that need a later answer poll it with waitFor.
     */
    private fun call(method: String, args: Any? = null) = Reply().also { host.flutterEngine.dartExecutor.invokeFromDart(channel, method, args, it) }

    private fun waitFor(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // done() is checked once more after the loop, so the result is accurate even when the
        // deadline ran out.
        return done()
    }

    /**
     * Counts the record_video posts whose form body contains action=<action>. Each body is cloned
     * so it can be read again on the next poll.
     */
    private fun records(action: String) = backend.received("/api/drugstore/1.0/record_video").count { it.body.clone().readUtf8().contains("action=$action") }

    /**
     * The closing quote in the pattern makes the match exact, so "VIDEO_CALLING" does not match an
     * event whose state is VIDEO_CALLING_HANGUPOTHER_END.
     */
    private fun state(name: String) = events.any { it.contains("\"state\":\"$name\"") }

    /** Android starts the call service (its start comes before the screen binds it) and opens the call screen. */
    private fun openCallScreen(screen: Intent): Pair<ServiceController<AVChatKitService>, AVChatKitActivity> {
        // The service is built with the screen intent, created and started (startId 1) before
        // anything binds it.
        val service = Robolectric.buildService(AVChatKitService::class.java, screen).create().startCommand(0, 1)
        // Registers the service's binder for its component, so the screen's bindService below
        // receives this running service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AVChatKitService::class.java), service.get().onBind(screen))
        return service to Robolectric.buildActivity(AVChatKitActivity::class.java, screen).setup().get()
    }

    /** The peer calls: the call screen opens (the receipt and the ack go back). */
    private fun incomingCall(): Triple<Long, ServiceController<AVChatKitService>, AVChatKitActivity> {
        // peerCall returns the call data whose chatId appears in the control commands the kit
        // sends.
        val data = AVChatManager.getInstance().peerCall("nertcv1_20002", extra)
        // peek waits without consuming the activity; the next line then takes it.
        assertTrue(waitFor { shadowOf(app).peekNextStartedActivity() != null })
        val screen = shadowOf(app).nextStartedActivity
        assertEquals(AVChatKitActivity::class.java.name, screen.component?.className)
        // Control commands are recorded as "chatId:code", and both of these codes must have been
        // sent for this chat.
        assertTrue(AVChatManager.getInstance().sentControlCommands.containsAll(listOf("${data.chatId}:67", "${data.chatId}:12")))
        val (service, activity) = openCallScreen(screen)
        return Triple(data.chatId, service, activity)
    }

    @Test fun loginLogsTheNeteaseAccountIn() {
        val reply = call("login", "LoginType.YX_Login")
        // The login answer comes later, so the reply is polled until it has a value.
        assertTrue(waitFor { reply.value != null })
        assertEquals(true, reply.value)
        assertEquals("[\"NERTCv1\"]", backend.received("/api/zy-operation-tcsp/1.0/getSelfAccount").single().requestUrl?.queryParameter("channels"))
        assertEquals("nertcv1_10001", YXManager.account)
    }

    @Test fun startAVChatCallsTheCalleeUntilEndAVChat() {
        assertEquals("success", call("startAVChat", mapOf("receiveAccount" to "20002", "callName" to "Dr. Li", "title" to "问诊", "prescriptionId" to "p9")).value)
        // Here the loading activity is started from the host activity, not the application, and is
        // built with that intent.
        val loading = Robolectric.buildActivity(AVChatKitLoadingActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        var screen: Intent? = null
        // The `|| screen != null` keeps the condition true once the intent is captured. Without
        // it, waitFor's final check would take the now-empty queue, get null and report failure.
        assertTrue(waitFor { shadowOf(loading).nextStartedActivity?.also { screen = it } != null || screen != null })
        // The callee account is the receiveAccount with the nertcv1_ prefix.
        assertEquals("nertcv1_20002", screen!!.getStringExtra("KEY_ACCOUNT"))
        val (service, _) = openCallScreen(screen!!)
        // Exactly one start record is posted once the call screen is up.
        assertTrue(waitFor { records("start") == 1 })
        assertEquals(true, call("isAVChatting").value)
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty())

        // The callee agrees to the current chat, which moves the state to VIDEO_CALLING.
        AVChatManager.getInstance().peerAck(AVChatManager.getInstance().currentChatId, AVChatEventType.CALLEE_ACK_AGREE)
        assertTrue(waitFor { state("VIDEO_CALLING") })
        assertEquals("success", call("endAVChat").value)
        shadowOf(Looper.getMainLooper()).idle()
        // endAVChat queues a new start of the service. It is delivered with startId 2, and then
        // the service is destroyed.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2).destroy()
        // Ending posts exactly one end record and emits VIDEO_END.
        assertTrue(waitFor { records("end") == 1 && state("VIDEO_END") })
        assertEquals(false, call("isAVChatting").value)
    }

    @Test fun incomingCallIsAnsweredAndHungUpByThePeer() {
        val (chatId, service, activity) = incomingCall()
        activity.findViewById<View>(R.id.receive).performClick()
        // Answering both reaches VIDEO_CALLING and posts at least one connect record.
        assertTrue(waitFor { state("VIDEO_CALLING") && records("connect") > 0 })
        AVChatManager.getInstance().peerHangUp(chatId)
        assertTrue(waitFor { state("VIDEO_CALLING_HANGUPOTHER_END") })
        service.destroy()
        // The screen finishes and VIDEO_END is emitted only after the service is destroyed; the
        // test waits for both.
        assertTrue(waitFor { state("VIDEO_END") && activity.isFinishing })
    }

    /** Hung up before it was answered: the missed-call notification opens the IM screen of the app. */
    @Test fun missedCallNotificationClickOpensTheChat() {
        val (chatId, service, _) = incomingCall()
        // The peer hangs up before the call is answered, which leaves the missed-call
        // notification.
        AVChatManager.getInstance().peerHangUp(chatId)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The missed-call notification is the one whose small icon is avchat_kit_no_pickup.
        assertTrue(waitFor { notifications.allNotifications.any { it.smallIcon?.resId == R.drawable.avchat_kit_no_pickup } })
        service.destroy()
        // Sending the notification's PendingIntent leads to startIM, which records the call's
        // extra data in imOpened.
        notifications.allNotifications.first { it.smallIcon?.resId == R.drawable.avchat_kit_no_pickup }.contentIntent.send()
        assertTrue(waitFor { imOpened != null })
        assertTrue(imOpened!!.contains("\"prescriptionId\":\"p9\""))
    }

    /** A second call while one is current is answered busy and opens no screen. */
    @Test fun callWhileInACallIsAnsweredBusy() {
        // Long.MAX_VALUE marks a current call whose id differs from the new one, so the incoming
        // call counts as a second call.
        YXManager.currentChatId = Long.MAX_VALUE
        val data = AVChatManager.getInstance().peerCall("nertcv1_20003", extra)
        // Code 9 is sent for the new chat while code 12 is not, and the following line confirms
        // that no screen was started.
        assertTrue(waitFor { AVChatManager.getInstance().sentControlCommands.contains("${data.chatId}:9") })
        assertFalse(AVChatManager.getInstance().sentControlCommands.contains("${data.chatId}:12"))
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /** An outgoing call ends when the callee rejects it, and when nobody answers within 45 s. */
    @Test fun outgoingCallEndsOnRejectOrTimeout() {
        for (end in listOf("VIDEO_CONNECTING_HANGUPOTHER_END", "VIDEO_CONNECTING_TIMEOUT_END")) {
            // Calls the backend directly on a new YXAVChat, bypassing the plugin and the loading
            // screen, and gets the call screen intent from the host.
            YXAVChat("yx-app-key").outgoingCallFullScreen(host, "nertcv1_20002", "1000", "Dr. Li", extra)
            val (service, _) = openCallScreen(shadowOf(host).nextStartedActivity)
            // A non-zero currentChatId shows the call was placed, so the reject or timeout that
            // follows applies to it.
            assertTrue(waitFor { AVChatManager.getInstance().currentChatId != 0L })
            // Advances the looper clock by 45 s to fire the no-answer timeout without real
            // waiting.
            if (end == "VIDEO_CONNECTING_TIMEOUT_END") shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45))
            else AVChatManager.getInstance().peerAck(AVChatManager.getInstance().currentChatId, AVChatEventType.CALLEE_ACK_REJECT)
            assertTrue(end, waitFor { state(end) })
            // Each round's service is destroyed before the next outgoing call starts.
            service.destroy()
        }
    }

    /** Android restarts a killed call service without an intent: it calls nobody and stops. */
    @Test fun serviceRestartedWithoutIntentCallsNobody() {
        val service = Robolectric.buildService(AVChatKitService::class.java).create()
        // Calls onStartCommand with a null intent directly, as Android does when it restarts the
        // service without one.
        service.get().onStartCommand(null, 0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(events.toString(), state("VIDEO_CONNECTING"))
        assertEquals(false, call("isAVChatting").value)
        // With no intent the service stops itself, emits no VIDEO_CONNECTING and leaves
        // isAVChatting false.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        service.destroy()
    }
}
