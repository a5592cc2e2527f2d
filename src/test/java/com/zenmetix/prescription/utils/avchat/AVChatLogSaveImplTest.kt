package com.zenmetix.prescription.utils.avchat

import android.app.Application
import android.os.Looper
import backend.BackendServer
import com.peldebex.avchat.manager.AVChatConfig
import com.peldebex.avchat.manager.AVChatKitManager
import com.peldebex.avchat.manager.log.LogManager
import com.welvedex.http.ZyHttp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The call kit's log hook, as the backends call it, posts each call record to record_video. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AVChatLogSaveImplTest {
    private val path = "/api/drugstore/1.0/record_video"
    private lateinit var backend: BackendServer

    @Before fun setUp() {
        backend = BackendServer.start()
        ZyHttp.CONFIG().baseUrl(backend.url())
        val app = RuntimeEnvironment.getApplication()
        AVChatKitManager.config(AVChatConfig.build { application { app }; logSaveInterface { AVChatLogSaveImpl() } }, arrayOf())
    }

    @After fun tearDown() = backend.shutdown()

    private fun extra(videoFrom: String) = """{"data":{"groupId":"g7","prescriptionId":"p9","videoFrom":"$videoFrom"}}"""

    private fun records(count: Int): List<Map<String, String>> {
        val end = System.currentTimeMillis() + 10_000
        while (backend.received(path).size < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return backend.received(path).map { r -> r.body.clone().readUtf8().split("&").associate { it.substringBefore("=") to it.substringAfter("=") } }
    }

    @Test fun callStartAndEndArePosted() {
        LogManager.callTime(extra("PHARMACIST"), "nertcv1_10001", "nertcv1_20002", 77L)
        assertEquals(mapOf("action" to "start", "startUserId" to "nertcv1_10001", "channelId" to "77", "groupId" to "g7", "prescriptionId" to "p9"), records(1).single())
        LogManager.hangupTime(extra("PHARMACIST"), "nertcv1_10001", 65000L, 77L)
        assertEquals(mapOf("action" to "end", "endUserId" to "nertcv1_10001", "videoTime" to "65000", "channelId" to "77", "groupId" to "g7", "prescriptionId" to "p9"), records(2)[1])
    }

    /** A call answered by a doctor is not recorded as connected; one answered by a pharmacist is. */
    @Test fun acceptIsPostedOnlyWhenTheOtherSideIsNoDoctor() {
        LogManager.acceptTime(extra("DOCTOR"), "nertcv1_20002", "nertcv1_10001", 78L)
        LogManager.acceptTime(extra("PHARMACIST"), "nertcv1_20002", "nertcv1_10001", 79L)
        records(1)
        Thread.sleep(200)
        assertEquals(listOf(mapOf("action" to "connect", "channelId" to "79", "groupId" to "g7", "prescriptionId" to "p9")), records(1))
    }
}
