/*
 * Runs the analytics plugin end to end under Robolectric. Dart's calls go into a real engine, the
 * tracker stores events and logs in its Room database, and uploads go over HTTP to a local
 * BackendServer whose received requests the tests inspect. Storing and uploading finish later than
 * the call, so tests poll with await until a condition holds. Setup binds Room's invalidation
 * service, initialises the tracker through Dart and points its HTTP target at the server. Tests
 * that turn the app's privacy flag on turn it off again in finally.
 */
package com.welvedex.analytics

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.room.MultiInstanceInvalidationService
import backend.BackendServer
import com.peldebex.avchat.manager.AVChatConfig
import com.peldebex.avchat.manager.AVChatKitManager
import com.welvedex.zytracker.ZYTracker
import com.welvedex.zytracker.base.http.HttpConfig
import com.welvedex.zytracker.data.source.DataSourceFactory
import com.welvedex.zytracker.utils.DeviceUtil
import com.zenmetix.prescription.config.AppConfig
import com.zenmetix.prescription.entity.Data
import com.zenmetix.prescription.entity.PushData
import com.zenmetix.prescription.receiver.ClickPushReceiver
import com.zenmetix.prescription.ui.MainActivity
import com.zenmetix.prescription.utils.avchat.AVChatLogSaveImpl
import com.zenmetix.prescription.utils.tracker.TrackerController
import com.zenmetix.prescription.utils.tracker.TrackerInitiator
import com.zenmetix.prescription.utils.tracker.TrackerLog
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Dart's calls on "plugins.flutter.io/zy_analytics": each event lands in the tracker's Room DB, and on upload at the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZyAnalyticsPluginTest {
    companion object {
        /**
         * Kept lazy in the companion, so the server starts once, on first use, and every test of
         * the class shares it.
         */
        val backend: BackendServer by lazy { BackendServer.start() }
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private val engine = FlutterEngine(app).also { it.plugins.add(ZyAnalyticsPlugin()) }
    /**
     * These are getters, not values: each read runs a fresh query(0, 200), so polling sees new
     * rows.
     */
    private val buried get() = DataSourceFactory.getDataSource(app).query(0, 200)
    private val logs get() = DataSourceFactory.getLogDataSource(app).query(0, 200)

    private fun dart(method: String, args: Any? = null): Any? {
        var answer: Any? = "no answer"
        // Every call goes to the one analytics channel; outcomes are turned into values as in the
        // other plugin tests.
        engine.dartExecutor.invokeFromDart("plugins.flutter.io/zy_analytics", method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(code: String, message: String?, details: Any?) { answer = "error $code" }
            override fun notImplemented() { answer = "not implemented" }
        })
        println("zy_analytics $method $args -> $answer")
        return answer
    }

    private fun await(what: String, done: () -> Boolean) {
        // The deadline is 40000 ms from now; once it passes, check throws an IllegalStateException
        // naming what was awaited.
        val end = System.currentTimeMillis() + 40000
        while (!done()) {
            // Idling before each check lets main-thread callbacks of the awaited work run first.
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            // The short sleep gives background threads time between checks.
            Thread.sleep(20)
        }
    }

    /**
     * Matches a request on that path whose body holds the JSON pair "trackId":"<id>". The body is
     * read from a clone of its buffer, so later checks can still read it.
     */
    private fun uploaded(path: String, trackId: String) =
        backend.received(path).any { it.body.clone().readUtf8().contains("\"trackId\":\"$trackId\"") }

    @Before fun init() {
        // Android binds the tracker DB's invalidation service (declared in the manifest) when the DB opens.
        val service = Robolectric.setupService(MultiInstanceInvalidationService::class.java).onBind(Intent())
        // A bindService to this component then gets the service's binder, so opening the DB finds
        // its service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MultiInstanceInvalidationService::class.java), service)
        val config = mapOf("trackerKey" to "key-1", "appId" to "app-1", "marketId" to "m-1")
        // init must answer true before any test body runs.
        assertEquals(true, dart("init", mapOf("isDebug" to true, "isOnline" to false, "config" to config)))
        // Set after init, so uploads reach the local server. The trailing slash is dropped because
        // the tracker appends paths that start with a slash (see the /nowhere case below).
        HttpConfig.setTargetUrl(backend.url().removeSuffix("/"))
    }

    /** The main thread keeps running a while: an upload's answer still waiting there is handled. */
    @After fun settle() = repeat(15) {
        // Idle runs what is posted, and the sleep lets background answers reach the looper: 15
        // rounds of 20 ms is about 300 ms.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    @Test fun eventsAreStoredThenUploaded() {
        // trackPage answers the id of the page row it stores; this is checked against the DB
        // below.
        val pageId = dart("trackPage", mapOf("trackId" to "p-page"))
        dart("pushEvent", mapOf("trackId" to "e-push", "custom" to "{\"n\":1}"))
        dart("trackEvent", mapOf("trackId" to "e-track"))
        dart("logEvent", mapOf("trackId" to "l-log"))
        dart("trackLog", mapOf("trackId" to "l-track", "custom" to "c"))
        // Three rows must reach the event table and two the log table; storing happens later,
        // hence the polling.
        await("stored") { buried.map { it.trackId }.containsAll(listOf("p-page", "e-push", "e-track")) && logs.map { it.trackId }.containsAll(listOf("l-log", "l-track")) }
        val event = buried.first { it.trackId == "e-track" }
        // An event tracked after trackPage takes that page's trackId as its pageId.
        assertEquals("p-page", event.pageId)
        assertEquals("EVENT", event.actionType)
        assertEquals(pageId, buried.first { it.trackId == "p-page" }.id)
        dart("pushEventImmediately", mapOf("trackId" to "e-now"))
        // The immediate upload must carry the three earlier batched events along with e-now.
        await("uploaded") { listOf("p-page", "e-push", "e-track", "e-now").all { uploaded("/log_native.gif", it) } }
        dart("logEvent", mapOf("trackId" to "l-now", "immediatelyUpload" to true))
        // Logs are uploaded to /f2e/log_native.gif, not to the events' path.
        await("logs uploaded") { listOf("l-log", "l-track", "l-now").all { uploaded("/f2e/log_native.gif", it) } }
        // Rows that were uploaded are removed from both tables.
        await("deleted") { buried.none { it.trackId == "e-now" } && logs.none { it.trackId == "l-now" } }
        val request = backend.received("/log_native.gif").last()
        // The tracker key from init travels as the trackKey query parameter; the app id travels
        // inside the JSON body.
        assertEquals("key-1", request.requestUrl!!.queryParameter("trackKey"))
        val body = JSONObject(request.body.clone().readUtf8())
        assertEquals("app-1", body.getString("appId"))
        println("uploaded: ${request.requestLine} ${body.toString().take(300)}")
    }

    /** A real-time log (the tracker's Error and Core lines) goes where batched logs go. */
    @Test fun aRealTimeLogIsUploadedAsALog() {
        ZYTracker.realTimeTrackEvent("rt-log", "x")
        await("uploaded") { uploaded("/f2e/log_native.gif", "rt-log") }
    }

    @Test fun aFailedUploadKeepsTheEventsForTheNext() {
        // url() keeps its trailing slash here, so uploads go to /nowhere/log_native.gif. The test
        // counts that as a failed upload that must leave e-kept stored.
        HttpConfig.setTargetUrl(backend.url() + "nowhere")
        dart("pushEventImmediately", mapOf("trackId" to "e-kept"))
        await("refused") { backend.received("/nowhere/log_native.gif").isNotEmpty() }
        HttpConfig.setTargetUrl(backend.url().removeSuffix("/"))
        dart("pushEventImmediately", mapOf("trackId" to "e-next"))
        // Once the target is restored, the next immediate upload must carry both the kept event
        // and the new one.
        await("uploaded") { uploaded("/log_native.gif", "e-kept") && uploaded("/log_native.gif", "e-next") }
        await("deleted") { buried.none { it.trackId == "e-kept" } }
    }

    @Test fun userAndDeviceIds() {
        // The user id goes in as an Int and is read back as the Long 42L.
        dart("setUserId", mapOf("userId" to 42))
        assertEquals(42L, dart("getUserId"))
        assertEquals(DeviceUtil.getZyUUID(app), dart("getZyDeviceId"))
        val id = dart("trackPage", mapOf("trackId" to "p-ids"))
        // getFrontendLogId answers the same id that the latest trackPage returned.
        assertEquals(id, dart("getFrontendLogId"))
        await("stored") { buried.any { it.trackId == "p-ids" } }
        // Stored rows hold the user id as the string "42".
        assertEquals("42", buried.first { it.trackId == "p-ids" }.uid)
        // Signs out again so later tests do not see this id.
        dart("setUserId", mapOf("userId" to null))
    }

    /** After sign-out (a null user id) the id is still a number, as Dart reads it. */
    @Test fun aSignedOutUserIdIsANumber() {
        dart("setUserId", mapOf("userId" to null))
        assertEquals(-1000L, dart("getUserId"))
    }

    @Test fun customEventIsALog() {
        // pushCustomEvent stores into the log table, with its custom string kept unchanged.
        dart("pushCustomEvent", mapOf("trackId" to "c-custom", "custom" to "{\"k\":\"v\"}"))
        await("stored") { logs.any { it.trackId == "c-custom" && it.custom == "{\"k\":\"v\"}" } }
    }

    @Test fun deletingALogDeletesItsOwnRow() {
        dart("trackLog", mapOf("trackId" to "l-del"))
        await("stored") { logs.any { it.trackId == "l-del" } }
        // blockingAwait waits for the delete to complete, so the next line can read the DB without
        // polling.
        DataSourceFactory.getLogDataSource(app).delete(logs.first { it.trackId == "l-del" }).blockingAwait()
        assertTrue(logs.none { it.trackId == "l-del" })
    }

    @Test fun aViewIsReportedOncePerPage() {
        dart("trackPage", mapOf("trackId" to "p-views"))
        dart("pushViewEventStart", mapOf("trackId" to "v-1", "custom" to "x"))
        // The same view start is sent twice for one page.
        dart("pushViewEventStart", mapOf("trackId" to "v-1", "custom" to "x"))
        assertEquals(null, dart("pushViewEventFinish", mapOf("trackId" to "v-1", "custom" to "x")))
        await("stored") { buried.any { it.trackId == "v-1" } }
        // The repeated start adds no second row: one VIEW row for v-1, tagged with the current
        // page.
        assertEquals(listOf("p-views"), buried.filter { it.trackId == "v-1" }.map { it.pageId })
        assertEquals("VIEW", buried.first { it.trackId == "v-1" }.actionType)
    }

    @Test fun pageStayTimeIsADuration() {
        // The ints 1000 and 3500 are stored as Longs; uuid becomes the row's masterId, and pageId
        // is kept as given.
        dart("pushPageStayTime", mapOf("pageId" to "p-stay", "startTime" to 1000, "durationTime" to 3500, "uuid" to "m-1"))
        await("stored") { buried.any { it.pageId == "p-stay" } }
        val stay = buried.first { it.pageId == "p-stay" }
        assertEquals(listOf("DURATION", 1000L, 3500L, "m-1"), listOf(stay.actionType, stay.startTime, stay.durationTime, stay.masterId))
    }

    @Test fun eventInfoCarriesTheH5Source() {
        dart("setEventInfo", "{\"channel\":\"ch-1\",\"referrerId\":\"r-1\",\"sourceEventId\":\"s-1\"}")
        // The first item maps sourceEventId to trackId and referrerId to pageId, keeps channel as
        // it is, and sets actionType to EVENT.
        val item = JSONObject(dart("getEventInfo") as String).getJSONArray("items").getJSONObject(0)
        assertEquals(listOf("s-1", "r-1", "ch-1", "EVENT"), listOf("trackId", "pageId", "channel", "actionType").map { item.getString(it) })
    }

    @Test fun platformVersionAndMissingArguments() {
        assertEquals("Android 15", dart("getPlatformVersion"))
        val before = logs.size
        // Without arguments, the call still succeeds with null and stores nothing. The sleep and
        // idle give a stray write time to show before the counts are compared.
        assertEquals(null, dart("pushCustomEvent", null))
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(before, logs.size)
    }

    @Test fun callKitLogHookTracksALog() {
        // The privacy flag is shared by the whole process; finally resets it so other tests see
        // the default.
        AppConfig.IS_PRIVACY_AGREED = true
        try {
            // As App.initAvChat joins it: the call kit reports its own events through AVChatLogSaveImpl.
            AVChatKitManager.config(AVChatConfig.build { application { app }.logSaveInterface { AVChatLogSaveImpl() } }, arrayOf())
            // The call kit's own config event comes through the save hook under this trackId.
            await("stored") { logs.any { it.trackId == "videoService.baseData.config" } }
            println("call kit log: " + logs.first { it.trackId == "videoService.baseData.config" }.custom)
            // The hook tags the log with "from":"prescription".
            assertTrue(logs.first { it.trackId == "videoService.baseData.config" }.custom.contains("\"from\":\"prescription\""))
        } finally {
            AppConfig.IS_PRIVACY_AGREED = false
        }
    }

    @Test fun appTrackerLogsOnlyAfterPrivacyConsent() {
        // The app's tracker is installed first; the first userlog below then runs without consent.
        TrackerController.init(TrackerInitiator.TrackerWrapper)
        TrackerLog.userlog("login", "before consent")
        AppConfig.IS_PRIVACY_AGREED = true
        try {
            TrackerLog.userlog("login", null)
            await("stored") { logs.any { it.trackId == "user_login" } }
            // Exactly one user_login row exists: the call before consent stored nothing, and a
            // null value is written as an empty string under its key.
            assertEquals(listOf("{\"login\":\"\"}"), logs.filter { it.trackId == "user_login" }.map { it.custom })
        } finally {
            AppConfig.IS_PRIVACY_AGREED = false
        }
    }

    @Test fun aPushClickIsTrackedAndOpensTheApp() {
        TrackerController.init(TrackerInitiator.TrackerWrapper)
        AppConfig.IS_PRIVACY_AGREED = true
        try {
            val notifications = app.getSystemService(NotificationManager::class.java)
            // A shown notification that the click must clear.
            notifications.notify(0, Notification())
            // The third Data argument, 7, must come out in the log as the string "7".
            val push = PushData(Data("content", false, 7, "page", 1, "title", "notice"))
            app.sendBroadcast(Intent(app, ClickPushReceiver::class.java).putExtra("pushData", push))
            await("stored") { logs.any { it.trackId == "event-click-notification" } }
            assertEquals("{\"push_id\":\"7\"}", logs.first { it.trackId == "event-click-notification" }.custom)
            // The click must leave no notification shown and must start MainActivity.
            assertTrue(shadowOf(notifications).allNotifications.isEmpty())
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        } finally {
            AppConfig.IS_PRIVACY_AGREED = false
        }
    }
}
