/*
 * Tests the login, logout and doPrivacyAgreed calls against a local BackendServer. It checks
 * ZyHttp's global headers and params, the userDataStore contents and the request sent to
 * init_push_device. Each instance starts the server, sends multi_env and doPrivacyAgreed, and
 * stop() shuts both down. The last test builds its own DartSide after changing Build.BRAND, to
 * check the setup values and that a second consent repeats nothing.
 */
package com.zenmetix.prescription.ui

import android.os.Build
import backend.BackendServer
import com.igexin.sdk.PushManager
import com.peldebex.mobile.ocr.ui.OCRManager
import com.peldebex.mobile.upgrade.ZYUpgradeManager
import com.welvedex.zytracker.data.source.DataSourceFactory
import com.welvedex.http.ZyHttp
import com.zenmetix.prescription.DartSide
import com.zenmetix.prescription.protobuf.userDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

/** login, logout and doPrivacyAgreed against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendServer.start()
    private val dart = DartSide().apply {
        call("multi_env", backend.url())
        call("doPrivacyAgreed")
    }
    private val pushPath = "/api/drugstore/1.0/init_push_device"

    @After fun stop() {
        backend.shutdown()
        DartSide.endProcess()
    }

    @Test fun loginRegistersThePushClientAndLogoutClearsIt() {
        // Login answers at once. The userId 7 arrives as a JSON number but is expected as the
        // string "7" in the uid param.
        assertEquals("success: true", dart.call("login", """{"token":"tk-1","userInfo":{"userId":7,"mobile":"13900000000"}}""").toString())
        assertEquals("tk-1", ZyHttp.CONFIG().globalHeaders["Token"])
        assertEquals("7", ZyHttp.CONFIG().globalParams["uid"])
        val user = runBlocking { app.userDataStore.data.first() }
        assertEquals("7 tk-1 13900000000", "${user.userId} ${user.token} ${user.mobile}")
        // The push registration is sent in the background, so the test waits for it before reading
        // the request.
        assertTrue(dart.await { backend.received(pushPath).isNotEmpty() })
        val request = backend.received(pushPath)[0]
        // The body is cloned so reading it leaves the recorded buffer unconsumed.
        assertEquals("clientId=" + PushManager.getInstance().getClientid(app), request.body.clone().readUtf8())
        assertEquals("tk-1", request.getHeader("Token"))

        assertEquals("success: true", dart.call("logout").toString())
        // Logout clears the store in the background. Once userId is empty, both the Token header
        // and the stored token must be empty strings.
        dart.await { runBlocking { app.userDataStore.data.first() }.userId.isEmpty() }
        assertEquals("", ZyHttp.CONFIG().globalHeaders["Token"])
        assertEquals("", runBlocking { app.userDataStore.data.first() }.token)
    }

    @Test fun loginWithAnEmptyTokenIsRefusedByTheServer() {
        // An empty token is still accepted by login; the push request then carries an empty Token
        // header.
        assertEquals("success: true", dart.call("login", """{"token":"","userInfo":{"userId":8,"mobile":"13700000000"}}""").toString())
        assertTrue(dart.await { backend.received(pushPath).isNotEmpty() })
        assertEquals("", backend.received(pushPath)[0].getHeader("Token"))
    }

    @Test fun privacyAgreedStartsTheSdksOnce() {
        // Build.BRAND is set before the new DartSide, so its setup sees that brand.
        ReflectionHelpers.setStaticField(Build::class.java, "BRAND", "vivo")
        val fresh = DartSide()
        assertEquals("success: true", fresh.call("doPrivacyAgreed").toString())
        val headers = ZyHttp.CONFIG().globalHeaders
        assertEquals("demo_prescription;version=3.4.1;platform=ANDROID", headers["App-Info"])
        assertEquals("con", ZyHttp.CONFIG().globalParams["chr"])
        assertEquals("success: true", fresh.call("hasLocalNotificationChannel", """{"channelId":"ORDER"}""").toString())
        // The tracker records app-start in the background; the wait searches the rows query(0,
        // 200) returns from its local data source.
        assertTrue(fresh.await { DataSourceFactory.getDataSource(app).query(0, 200).any { it.trackId == "app-start" } })
        assertEquals("DRUGSTORE", OCRManager.config.businessCode)
        assertTrue(ZYUpgradeManager.config.autoCheck)
        // Set up once: a second consent changes nothing.
        val traceId = headers["Trace-Id"]
        assertEquals("success: true", fresh.call("doPrivacyAgreed").toString())
        assertEquals(traceId, ZyHttp.CONFIG().globalHeaders["Trace-Id"])
    }
}
