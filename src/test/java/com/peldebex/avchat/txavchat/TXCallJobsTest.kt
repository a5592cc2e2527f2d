/*
 * Robolectric tests that drive the Tencent call backend through FlutterAvchatPlugin's method
 * channel and follow the state events it sends. A local BackendServer answers the HTTP calls, and
 * the signalling manager and TRTCCloud expose peer methods that play the remote user. setUp points
 * ZyHttp at the server, configures the kit with a single TXAVChat and runs its SDK init again,
 * attaches the plugin to a Flutter host, subscribes to state events and grants permissions.
 * Android's part is played by helpers: callScreen() brings up the service and screen the kit asked
 * for, deliverStartCommands() forwards later service starts, and ended() destroys both after each
 * call. waitFor() keeps idling the main looper for up to 10 s, because many answers are not ready
 * after a single idle.
 */
package com.peldebex.avchat.txavchat

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import backend.BackendServer
import com.peldebex.avchat.manager.AVChatConfig
import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.avchat.manager.dialog.ConfirmDialogFragment
import com.peldebex.avchat.manager.interfaces.impl.DefaultAVChatDataExtraParseImpl
import com.peldebex.avchat.txavchat.service.TXAVChatKitService
import com.peldebex.avchat.txavchat.ui.TXAVChatKitActivity
import com.peldebex.avchat.txavchat.ui.TXAVChatKitFragment
import com.peldebex.flutter.flutter_avchat.FlutterAvchatPlugin
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.trtc.TRTCCloud
import com.welvedex.http.ZyHttp
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

/**
 * The Tencent backend's jobs as Dart starts them through the flutter_avchat plugin: Android's part (starting
 * the call service, binding it) and the other side (the stand-ins' peer methods) are played here.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TXCallJobsTest {
    /**
     * The method channel the plugin serves. State events arrive on a separate channel whose name
     * adds "_state".
     */
    private val channel = "com.peldebex.flutter.flutter_avchat/flutter_avchat"
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The signalling manager records each message it sends in `sent` as a string starting with its
     * kind, such as "invite:" or "accept:". The tests match on that prefix and on the payload.
     */
    private val signalling = V2TIMManager.getSignalingManager()
    /**
     * Holds only the state names pulled from each event, in arrival order with repeats kept. One
     * test collapses them with distinct().
     */
    private val states = mutableListOf<String>()
    private lateinit var backend: BackendServer
    private lateinit var host: FlutterFragmentActivity
    /**
     * Null while no call service runs. callScreen() sets it, and ended() or a test destroys it and
     * sets it back to null.
     */
    private var service: ServiceController<TXAVChatKitService>? = null
    /**
     * Every call screen built during a test is kept here, so ended() can take each one through the
     * rest of its lifecycle.
     */
    private val screens = mutableListOf<ActivityController<TXAVChatKitActivity>>()

    /**
     * answered is set for all three outcomes, so call() stops waiting even on error or
     * notImplemented. notImplemented leaves value null.
     */
    private class Reply : MethodChannel.Result {
        var value: Any? = null
        var answered = false
        override fun success(result: Any?) { value = result; answered = true }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { value = "$errorCode $errorMessage"; answered = true }
        override fun notImplemented() { answered = true }
    }

    @Before fun setUp() {
        backend = BackendServer.start()
        // Every kit request goes to the local server with this Token header. The server's answers
        // supply the accounts and room numbers checked below.
        ZyHttp.CONFIG().baseUrl(backend.url()).globalHeaders(mapOf("Token" to "pharmacist-token"))
        AVChatKitManager.config(AVChatConfig.build {
            application { app }; appId { "3" }; bizId { "2" }; avChatDataExtraParse { DefaultAVChatDataExtraParseImpl() }
        }, arrayOf(TXAVChat(1400000001)))
        // A new process for the kit: its SDK set up once, as the app does after the privacy consent.
        AVChatKitManager::class.java.getDeclaredField("inited").apply { isAccessible = true }.setBoolean(AVChatKitManager, false)
        AVChatKitManager.initSDK()
        host = Robolectric.buildActivity(FlutterFragmentActivity::class.java).setup().get()
        host.flutterEngine.plugins.add(FlutterAvchatPlugin())
        host.flutterEngine.dartExecutor.listen("com.peldebex.flutter.flutter_avchat/flutter_avchat_state", null, object : EventChannel.EventSink {
            // Each event's text is searched for "state":"NAME". The `!!` fails the test if an
            // event carries no state field.
            override fun success(event: Any?) { states.add(Regex("\"state\":\"(\\w+)\"").find(event.toString())!!.groupValues[1]) }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        })
        // Overlay, camera, audio and Bluetooth access are granted before any call starts, so the
        // call paths run as with every permission given.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)
    }

    @After fun tearDown() {
        // ended() runs before the server shuts down, so a call left open by a failing test is torn
        // down while its requests can still be answered.
        ended()
        backend.shutdown()
    }

    /** Android: the stopped service and the finished call screen are destroyed. */
    private fun ended() {
        service?.destroy()
        service = null
        // pause, stop, destroy is the order a resumed activity goes through when it ends. Skipping
        // a step would leave the controller in a state Robolectric rejects.
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
        // Work posted during destruction runs now, before the next round or test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun waitFor(done: () -> Boolean) {
        // After 10 s the loop gives up silently. The assertion that follows is what then fails.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives the kit's other threads time to post results, which the next idle
            // then runs.
            Thread.sleep(10)
        }
    }

    /**
     * Blocks until the Result is answered or the 10 s run out, and returns the Reply either way. A
     * call that never answers leaves value null.
     */
    private fun call(method: String, args: Any? = null) = Reply().also {
        host.flutterEngine.dartExecutor.invokeFromDart(channel, method, args, it)
        waitFor { it.answered }
    }

    /** Android: the call screen the kit asked for comes up, with the service it starts and binds. */
    private fun callScreen(): TXAVChatKitActivity {
        var started: Intent? = null
        // Started activities of any other class are taken off the queue and skipped, until one is
        // TXAVChatKitActivity.
        waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == TXAVChatKitActivity::class.java.name }?.also { started = it } != null }
        // If waitFor ran out without finding the screen, started is still null and the `!!` fails
        // here.
        val intent = started!!
        val controller = Robolectric.buildService(TXAVChatKitService::class.java).create()
        service = controller
        // The service's binder is registered for its component before the screen is built, so the
        // screen's bindService gets this running service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TXAVChatKitService::class.java), controller.get().onBind(intent))
        // The service is started with the screen intent's extras as its first start (startId 1),
        // before the screen comes up.
        controller.withIntent(Intent(app, TXAVChatKitService::class.java).putExtras(intent)).startCommand(0, 1)
        val screen = Robolectric.buildActivity(TXAVChatKitActivity::class.java, intent).setup()
        screens.add(screen)
        shadowOf(Looper.getMainLooper()).idle()
        return screen.get()
    }

    /** Android delivers the kit's later start commands (the stop action) to the running service. */
    private fun deliverStartCommands() {
        // Forwards each queued service start to the running service with startId 2, until the
        // queue is empty and `?: return` exits. callScreen() must have run first, or `service!!`
        // throws.
        while (true) service!!.withIntent(shadowOf(app).nextStartedService ?: return).startCommand(0, 2)
    }

    /**
     * single() fails unless the screen holds exactly one TXAVChatKitFragment.
     */
    private fun fragment(screen: TXAVChatKitActivity) = screen.supportFragmentManager.fragments.filterIsInstance<TXAVChatKitFragment>().single()

    /** Dart logs in to tx, then starts a call to user 10002; the invitation is out. */
    private fun outgoing(): TXAVChatKitActivity {
        // The login type is passed as the enum's string form, and the plugin answers true once
        // signed in.
        assertEquals(true, call("login", "LoginType.TX_Login").value)
        // startAVChat answers "success" before any screen exists. The screen follows through the
        // loading activity started next.
        assertEquals("success", call("startAVChat", mapOf("receiveAccount" to "10002", "callName" to "Dr. Li", "title" to "问诊", "prescriptionId" to "p9")).value)
        // The first started activity is the loading screen. Building it lets it start the call
        // screen that callScreen() waits for.
        Robolectric.buildActivity(com.peldebex.avchat.manager.ui.loading.AVChatKitLoadingActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // The count of messages sent so far, so the invite check below looks only at messages sent
        // after this point.
        val sent = signalling.sent.size
        val screen = callScreen()
        waitFor { signalling.sent.drop(sent).any { it.startsWith("invite:") } }
        return screen
    }

    @Test fun loginSignsInToTencentWithTheServersAccount() {
        assertEquals(true, call("login", "LoginType.TX_Login").value)
        // getSelfAccount was asked once, with channels=["TRTC"] as a JSON array in the query.
        assertEquals("[\"TRTC\"]", backend.received("/api/zy-operation-tcsp/1.0/getSelfAccount").single().requestUrl?.queryParameter("channels"))
        // The account name the kit keeps is the one the server returned, with its trtc_ prefix.
        assertEquals("trtc_10001", TXManager.account)
        assertEquals(V2TIMManager.V2TIM_STATUS_LOGINED, V2TIMManager.getInstance().loginStatus)
    }

    /** startAVChat: the invitation carries the server's room; the callee accepts and joins; isAVChatting, then endAVChat. */
    @Test fun startAVChatCallsTheCalleeUntilEndAVChat() {
        val screen = outgoing()
        // The recorded body is cloned so reading it does not drain the stored request.
        val room = backend.received("/api/zy-operation-tcsp/1.0/createRoom").single().body.clone().readUtf8()
        assertTrue(room, room.contains("\"channels\":[\"TRTC\"]") && room.contains("\"toIds\":[\"10002\"]"))
        // The invitation carries room 1000 from the server's createRoom answer and the
        // prescription id p9 given to startAVChat.
        assertTrue(signalling.sent.last(), signalling.sent.last().contains("\"room_id\":1000") && signalling.sent.last().contains("p9"))

        // The callee accepts with call_type 2 and the same room. It then enters the room, and only
        // after that does the state reach VIDEO_CALLING.
        assertTrue(signalling.peerAccept("trtc_10002", """{"call_type":2,"room_id":1000}"""))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(TRTCCloud.peerEnterRoom("trtc_10002"))
        waitFor { "VIDEO_CALLING" in states }
        assertEquals(View.VISIBLE, fragment(screen).binding!!.avchatVideoTime.visibility)
        assertEquals(true, call("isAVChatting").value)

        assertEquals("success", call("endAVChat").value)
        shadowOf(Looper.getMainLooper()).idle()
        // endAVChat makes the kit start the service again with its stop action. That start is only
        // handled once it is forwarded here.
        deliverStartCommands()
        // Ending sends one more invite-kind message whose payload contains call_end.
        assertTrue(signalling.sent.last(), signalling.sent.last().startsWith("invite:") && signalling.sent.last().contains("call_end"))
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        // Destroyed and cleared here, so tearDown's ended() does not destroy the same service
        // twice.
        service!!.destroy(); service = null
        shadowOf(Looper.getMainLooper()).idle()
        // With repeats collapsed, the states must be exactly these three, in this order.
        assertEquals(listOf("VIDEO_CONNECTING", "VIDEO_CALLING", "VIDEO_END"), states.distinct())
        assertTrue(screen.isFinishing)
        assertEquals(false, call("isAVChatting").value)
    }

    /** An invitation from a doctor opens the call screen; the pharmacist accepts, talks and hangs up. */
    @Test fun incomingCallIsAcceptedAndHungUp() {
        assertEquals(true, call("login", "LoginType.TX_Login").value)
        val extra = """{"data":{"callName":"Dr. Wang","title":"复诊"}}"""
        // extra is JSON-encoded again, so zy_data is a JSON string inside the invitation JSON. The
        // screen reads the caller name out of it.
        signalling.peerInvite("trtc_20002", """{"zy_data":${com.google.gson.Gson().toJson(extra)},"room_id":1077,"call_type":2,"version":1}""", 120)
        val screen = callScreen()
        val view = fragment(screen).binding!!
        // An incoming call shows the refuse/receive controls, with the caller name taken from
        // zy_data.
        assertEquals(View.VISIBLE, view.avchatVideoRefuseReceive.visibility)
        assertEquals("Dr. Wang", view.avchatVideoNickname.text.toString())

        view.receive.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Pressing receive sends an accept message. The caller then entering the room moves the
        // state to VIDEO_CALLING.
        assertTrue(signalling.sent.last(), signalling.sent.last().startsWith("accept:"))
        assertTrue(TRTCCloud.peerEnterRoom("trtc_20002"))
        waitFor { "VIDEO_CALLING" in states }

        view.avchatVideoLogout.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The hang-up button only opens a ConfirmDialogFragment. The call ends when its sure
        // button is pressed.
        screen.supportFragmentManager.fragments.filterIsInstance<ConfirmDialogFragment>().single().requireView()
            .findViewById<View>(com.peldebex.avchat.manager.R.id.dialog_sure_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(signalling.sent.last(), signalling.sent.last().contains("call_end"))
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        // Hanging up during a call ends in VIDEO_CALLING_HANGUP_END, which differs from the state
        // used when the other side ends.
        assertTrue("VIDEO_CALLING_HANGUP_END" in states)
    }

    /** Call-state rules of the caller: a plain reject, a busy reject and no answer in time each end the call. */
    @Test fun rejectBusyAndTimeoutEndTheOutgoingCall() {
        // Each pair is the callee's reject payload and the state it must produce. A null payload
        // means no answer, so the looper clock is advanced instead.
        for ((answer, state) in listOf("""{"call_type":2}""" to "VIDEO_CONNECTING_HANGUPOTHER_END",
                """{"call_type":2,"line_busy":"line_busy"}""" to "VIDEO_CALLING_HANGUPOTHER_BUSY", null to "VIDEO_CONNECTING_TIMEOUT_END")) {
            // states is cleared each round, so a state from an earlier round cannot satisfy the
            // check.
            states.clear()
            outgoing()
            if (answer != null) assertTrue(signalling.peerReject("trtc_10002", answer))
            else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TXAVChatKitService.TIME_OUT_COUNT.toLong()))
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(states.toString(), state in states)
            assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
            // Each round ends with the service and screen destroyed, so the next outgoing() starts
            // with no call in progress.
            ended()
        }
    }

    /** Call-state rules of the callee: the caller cancels before the answer; an unanswered call leaves a missed-call notification. */
    @Test fun cancelledAndUnansweredIncomingCalls() {
        assertEquals(true, call("login", "LoginType.TX_Login").value)
        val data = """{"zy_data":"{\"data\":{\"callName\":\"Dr. Wang\"}}","room_id":1078,"call_type":2,"version":1}"""
        val inviteID = signalling.peerInvite("trtc_20002", data, 120)
        callScreen()
        // The cancel uses the invite id that peerInvite returned, so it matches the pending
        // invitation.
        assertTrue(signalling.peerCancel(inviteID, data))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(states.toString(), "VIDEO_CONNECTING_HANGUPOTHER_END" in states)
        assertTrue(shadowOf(service!!.get()).isStoppedBySelf)
        // The first call is torn down before the second invitation arrives.
        ended()

        signalling.peerInvite("trtc_20002", data, 120)
        callScreen()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(TXAVChatKitService.TIME_OUT_COUNT.toLong()))
        assertTrue(states.toString(), "VIDEO_CONNECTING_TIMEOUT_END" in states)
        // The unanswered call leaves notification 112, whose text starts with the caller name from
        // zy_data.
        val missed = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(112)
        assertTrue(missed.extras.getCharSequence("android.text").toString().startsWith("Dr. Wang"))
    }

    /** The doctor cancels before the room lookup has answered: no call screen opens for the cancelled call. */
    @Test fun invitationCancelledDuringTheRoomLookupOpensNoScreen() {
        assertEquals(true, call("login", "LoginType.TX_Login").value)
        // Cleared so the wait below can only see a countdown job started for this invitation.
        TXManager.mCountdownJob = null
        val data = """{"zy_data":"{\"data\":{\"callName\":\"Dr. Wang\"}}","room_id":1079,"call_type":2,"version":1}"""
        assertTrue(signalling.peerCancel(signalling.peerInvite("trtc_20002", data, 120), data))
        // Stops as soon as the countdown job is cancelled or any activity was started. peek leaves
        // the activity in the queue for the check below.
        waitFor { TXManager.mCountdownJob?.isCancelled == true || shadowOf(app).peekNextStartedActivity() != null }
        // nextStartedActivity is null: the cancelled invitation started no activity at all.
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }
}
