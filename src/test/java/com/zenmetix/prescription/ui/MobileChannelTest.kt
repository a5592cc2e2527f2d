/*
 * Tests the ocr and checkAppUpgrade calls on MainActivity's channel. Each test gets a fresh
 * BackendServer and a DartSide with the camera granted, multi_env pointing at the server and
 * privacy agreed. DartSide helpers then drive the OCR camera screen or the upgrade flow. The OCR
 * tests check the reply and the multipart form sent to the idcard endpoint; the upgrade test
 * checks the version sent and what the user is shown.
 */
package com.zenmetix.prescription.ui

import android.Manifest
import android.view.View
import backend.BackendServer
import com.peldebex.mobile.ocr.ui.camera.CameraActivity
import com.peldebex.mobile.upgrade.ZYUpgradeManager
import com.zenmetix.prescription.DartSide
import com.zenmetix.prescription.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ID-card OCR and the upgrade check through MainActivity's channel. */
@RunWith(RobolectricTestRunner::class)
class MobileChannelTest {
    private lateinit var backend: BackendServer

    @Before fun start() {
        backend = BackendServer.start()
    }

    @After fun end() {
        backend.shutdown()
        DartSide.endProcess()
    }

    private fun dart() = DartSide().also {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        it.call("multi_env", backend.url())
        it.call("doPrivacyAgreed")
    }

    @Test fun ocrPhotographsTheCardAndRepliesWhatTheServiceRead() {
        val dart = dart()
        // The short timeout returns with CameraActivity on top and the reply still waiting for the
        // photo.
        val reply = dart.call("ocr", """{"contentType":"front","photoOwnerUid":"p-7"}""", timeoutMs = 500)
        assertEquals(CameraActivity::class.java, dart.top.javaClass)
        dart.photographCard(null)
        dart.await(10000) { reply.answered }
        println("OCR reply: $reply")
        val ocr = JSONObject(reply.value as String)
        // Only the card number's length of 18 is checked.
        assertEquals(18, ocr.getString("cardNum").length)
        assertEquals(backend.url() + "files/" + ocr.getString("imageKey"), ocr.getString("imagePath"))
        val sent = backend.received("/api/share-infrastructure-center/1.0/idcard").single().body.clone().readUtf8()
        // Finds the multipart part named photoOwnerUid and, after its header lines and the blank
        // line, the value p-7.
        assert(Regex("name=\"photoOwnerUid\"[^\\n]*\\n(?:[^\\n]*\\n)*?\\r?\\np-7").containsMatchIn(sent))
    }

    @Test fun closingTheCameraRepliesTheOcrError() {
        val dart = dart()
        val reply = dart.call("ocr", """{"contentType":"back"}""", timeoutMs = 500)
        // close_iv leaves the camera without a photo, which answers the -1000 OCR error.
        dart.top.findViewById<View>(R.id.close_iv).performClick()
        dart.await { reply.answered }
        assertEquals("error: [-1000, 识别失败, 识别失败]", reply.toString())
    }

    @Test fun checkAppUpgradeShowsTheForcedUpdateDownloadsItAndAsksToInstall() {
        val dart = dart()
        // The upgrade library keeps its own host, so it is pointed at the server here.
        ZYUpgradeManager.MODULE_HOST = backend.url()
        assertEquals("success: true", dart.call("checkAppUpgrade", """{"showToast":true}""").toString())
        val seen = dart.upgrade()
        println("upgrade: $seen")
        // last() takes the newest check request; its appVersion query parameter carries the
        // installed version.
        assertEquals("3.4.1", backend.received("/api/ferris/0.1/check").last().requestUrl!!.queryParameter("appVersion"))
        // seen is one string of what the user met: the dialog's texts joined by " | ", then the
        // install intent. The message lambda prints it on failure.
        assert(seen.startsWith("update dialog: 发现新版本 | （V3.5.0） | 1. 新增身份证识别 / 2. 视频问诊体验优化 | 立即更新;")) { seen }
        assert(seen.endsWith("then: android.intent.action.VIEW application/vnd.android.package-archive " +
            "content://com.zenmetix.prescription.upgrade.fileprovider/upgrade_download/prescription-3.5.0.apk; no toast")) { seen }
    }
}
