/*
 * Tests the faceDetetion call: DartSide opens FaceRecognitionActivity, seeFace shows its camera a
 * face, and the test reads the reply and what the BackendServer received. Each instance starts a
 * server, points the app at it, agrees to the privacy terms and grants the camera before any test
 * runs. stop() shuts the server and ends the process afterwards. Failed attempts are driven by
 * handing the fragment noMatch states directly rather than through the server.
 */
package com.zenmetix.prescription.ui

import android.Manifest
import android.app.Dialog
import android.hardware.Camera
import android.widget.TextView
import backend.BackendServer
import com.zenmetix.prescription.DartSide
import com.zenmetix.prescription.R
import com.zenmetix.prescription.entity.FaceRecognitionModel
import com.zenmetix.prescription.ui.facerecognition.FaceRecognitionActivity
import com.zenmetix.prescription.ui.facerecognition.FaceRecognitionFragment
import com.zenmetix.prescription.ui.facerecognition.FaceRecognitionViewState
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** faceDetetion: the face screen, its upload and compare, and its retry and timeout rules. */
@RunWith(RobolectricTestRunner::class)
class FaceRecognitionTest {
    private val backend = BackendServer.start()
    /**
     * Fields initialise in order, so backend already exists when multi_env sends its URL.
     */
    private val dart = DartSide().apply {
        call("multi_env", backend.url())
        call("doPrivacyAgreed")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }
    /**
     * A view state with no match; each one passed to onNewState counts as one failed attempt.
     */
    private val noMatch = FaceRecognitionViewState(false, null, FaceRecognitionModel(null, false))

    @After fun stop() {
        backend.shutdown()
        DartSide.endProcess()
    }

    private fun open(argument: String): DartSide.Reply {
        // The short timeout returns while the screen still waits for a face, leaving the reply
        // pending for later awaits.
        val reply = dart.call("faceDetetion", argument, timeoutMs = 300)
        assertTrue(dart.top is FaceRecognitionActivity)
        return reply
    }

    /**
     * Valid only while FaceRecognitionActivity is on top; the face fragment is taken as its first
     * fragment.
     */
    private val fragment get() = (dart.top as FaceRecognitionActivity).supportFragmentManager.fragments[0] as FaceRecognitionFragment

    @Test fun aMatchedFaceRepliesTheCompareResult() {
        val reply = open("""{"prescriptionId":"rx-1","scene":"CHECK"}""")
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        dart.seeFace()
        assertTrue(dart.await { reply.answered })
        val model = JSONObject(reply.value as String)
        assertEquals(true, model.getBoolean("match"))
        // Only the length of faceSign is checked, not its value.
        assertEquals(32, model.getString("faceSign").length)
        val upload = backend.received("/api/file/1.0/h5_upload")[0].body.readUtf8()
        assertTrue(upload, upload.contains("\"scene\":\"CHECK\""))
        val compare = backend.received("/api/drugstore/1.0/face_compare")[0].body.readUtf8()
        assertTrue(compare, compare.contains("prescriptionId=rx-1") && compare.contains("imageUrl=" + backend.url().replace(":", "%3A").replace("/", "%2F")))
        // After a match the face screen closes and MainActivity is back on top.
        assertTrue(dart.top is MainActivity)
    }

    @Test fun theFrontCameraIsTurnedByItsOwnOrientation() {
        // A phone whose front camera (sensor at 90 degrees) comes after two back ones.
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        // Both cameras are added at sensor orientation 90, so only facing decides which id is
        // opened.
        ShadowCamera.addCameraInfo(2, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 90 })
        open("""{"prescriptionId":"rx-4"}""")
        // Reflection reaches the fragment's private camera manager and its mCamera to read the
        // display orientation set on the opened camera.
        val manager = FaceRecognitionFragment::class.java.getDeclaredField("faceRecognitionCameraManager").apply { isAccessible = true }.get(fragment)
        val camera = manager.javaClass.getDeclaredField("mCamera").apply { isAccessible = true }.get(manager) as Camera
        assertEquals(2, ShadowCamera.getLastOpenedCameraId())
        // 270 is (360 - 90) % 360, the mirrored value for a front sensor at 90 degrees with the
        // screen unrotated.
        assertEquals(270, shadowOf(camera).displayOrientation)
    }

    @Test fun aMissingPrescriptionIsShownAndTriedAgain() {
        val reply = open("""{"scene":"CHECK"}""")
        dart.seeFace()
        // Without a prescriptionId the screen shows a toast and stays open, and the reply stays
        // pending.
        assertTrue(dart.await { ShadowToast.getTextOfLatestToast() == "处方id不能为空" })
        assertTrue(dart.top is FaceRecognitionActivity)
        assertEquals("not answered", reply.state)
    }

    @Test fun aFaceThatDoesNotMatchIsPhotographedAgain() {
        val reply = open("""{"prescriptionId":"rx-5"}""")
        // After one failed attempt the screen stays and takes the next face. Only that face's
        // upload reaches the server, hence the count of 1.
        fragment.onNewState(noMatch)
        assertTrue(dart.top is FaceRecognitionActivity)
        dart.seeFace()
        assertTrue(dart.await { reply.answered })
        assertEquals(1, backend.received("/api/file/1.0/h5_upload").size)
        assertEquals("success", reply.state)
    }

    @Test fun tenFailuresShowTheTimeoutDialogWhoseQuitRepliesAnError() {
        val reply = open("""{"prescriptionId":"rx-2"}""")
        // Nine failures show no dialog yet; the tenth opens the timeout dialog.
        repeat(9) { fragment.onNewState(noMatch) }
        assertNull(ShadowDialog.getLatestDialog())
        fragment.onNewState(noMatch)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals("识别超时", dialog.findViewById<TextView>(R.id.dialog_title)!!.text)
        // dialog_left is the quit button; clicking it answers Dart with the -1000 error.
        dialog.findViewById<TextView>(R.id.dialog_left)!!.performClick()
        assertTrue(dart.await { reply.answered })
        assertEquals("error: [-1000, 人脸识别失败, 人脸识别失败]", reply.toString())
    }

    @Test fun backRepliesAnError() {
        val reply = open("""{"prescriptionId":"rx-3"}""")
        (dart.top as FaceRecognitionActivity).onBackPressedDispatcher.onBackPressed()
        // Leaving with back answers with the same error as quitting after a timeout.
        assertTrue(dart.await { reply.answered })
        assertEquals("error: [-1000, 人脸识别失败, 人脸识别失败]", reply.toString())
    }
}
