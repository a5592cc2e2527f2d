/*
 * Runs the ID-card OCR CameraActivity end to end against a BackendServer. setUp points ZyHttp at
 * the server and configures OCRManager with a toast engine and a business code. It also gives the
 * device one back camera and grants the camera permission. open() launches the activity with its
 * intent extras. photograph() and pick() reach a confirm screen by the camera path or the album
 * path, and confirm() taps it. result() waits for the activity to finish and reads its OcrResult.
 * part() pulls one multipart field out of the request the server received.
 */
package com.peldebex.mobile.ocr

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Toast
import backend.BackendServer
import com.peldebex.mobile.ocr.ui.OCRConfig
import com.peldebex.mobile.ocr.ui.OCRManager
import com.peldebex.mobile.ocr.ui.camera.CameraActivity
import com.peldebex.mobile.ocr.ui.entity.OcrResult
import com.peldebex.mobile.ocr.ui.util.ToastEngine
import com.welvedex.http.ZyHttp
import com.zenmetix.prescription.R
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowToast

/** The ID-card OCR camera as MainActivity's "ocr" starts it (see MobileChannelTest), set up as AppHelper does: its branches. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OcrJobTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer.start()
        ZyHttp.init(app)
        ZyHttp.CONFIG().baseUrl(backend.url())
        // OCRManager is re-initialised before each test, so the businessCode cleared in
        // aRefusedRequestIsToastedAndTheScreenStays does not carry over to other tests.
        OCRManager.init(OCRConfig(toastEngine = object : ToastEngine {
            override fun toast(message: String?) = Toast.makeText(app, message, Toast.LENGTH_SHORT).show()
        }, businessCode = "DRUGSTORE"))
        // the device: a back camera, and the user allows the app to use it
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }

    @After
    fun tearDown() = backend.shutdown()

    /**
     * Throws once 15 seconds pass, and includes the latest toast in the message, since a toast is
     * how the screen reports a failed upload. idleFor advances the looper clock by 100 ms, so
     * delayed posts run as well as pending ones.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; toast: ${ShadowToast.getTextOfLatestToast()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /**
     * The photo is written to pic.jpg in the cache directory. contentType is passed as given,
     * either "front" or "back" in these tests.
     */
    private fun open(contentType: String): CameraActivity {
        val intent = Intent(app, CameraActivity::class.java)
            .putExtra("outputFilePath", File(app.cacheDir, "pic.jpg").path)
            .putExtra("photoOwnerUid", "p-7")
            .putExtra("userId", "u-1")
            .putExtra("contentType", contentType)
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup().get()
    }

    /** Confirms the screen that shows (the taken photo, or the crop of a picked picture). */
    private fun confirm(activity: CameraActivity, container: Int): CameraActivity {
        val screen = activity.findViewById<View>(container)
        waitFor("the screen to confirm") { screen.visibility == View.VISIBLE }
        // Sleeping in real time keeps the confirm tap outside that half-second window.
        Thread.sleep(600) // the screen takes no second tap within half a second
        screen.findViewById<View>(R.id.confirm_button).performClick()
        return activity
    }

    /** Takes a photo with the camera and confirms it. */
    private fun photograph(contentType: String) = open(contentType).also {
        it.findViewById<View>(R.id.take_photo_button).performClick()
        confirm(it, R.id.confirm_result_container)
    }

    /** Picks a picture of the given size from the album, and confirms its crop. */
    private fun pick(contentType: String, width: Int, height: Int): CameraActivity {
        // Draws a solid-coloured PNG of the requested size with a short label. Its width and
        // height alone decide the case: 856x540 is accepted as a card, and 900x100 is rejected.
        val file = File(app.cacheDir, "card.png")
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply {
            createGraphics().apply { paint = java.awt.Color(40, 90, 160); fillRect(0, 0, width, height); drawString("ID", 20, 20) }
        }, "png", file)
        // Reading the album needs storage permission, and it is granted before the album button is
        // pressed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val activity = open(contentType)
        activity.findViewById<View>(R.id.album_button).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        // Answers the ACTION_PICK request with the PNG's file URI, just as a gallery app would
        // return the chosen picture.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return confirm(activity, R.id.crop_container)
    }

    /**
     * The !! fails the test if the finished activity returned no "ocrResult" extra.
     */
    private fun result(activity: Activity): OcrResult {
        waitFor("the OCR answer") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        @Suppress("DEPRECATION")
        return shadowOf(activity).resultIntent.getParcelableExtra("ocrResult")!!
    }

    private fun part(name: String): String {
        // Reads from a clone of the body, so the recorded request stays readable for later calls.
        // single() also asserts exactly one upload was made.
        val body = backend.received("/api/share-infrastructure-center/1.0/idcard").single().body.clone().readUtf8()
        // Matches the line holding name="x", lazily skips any further header lines up to the blank
        // line, and captures the next line. For example, from name="idCardSide"\r\nContent-Type:
        // text/plain\r\n\r\nback it captures "back".
        return Regex("name=\"$name\"[^\\n]*\\n(?:[^\\n]*\\n)*?\\r?\\n([^\\r\\n]*)").find(body)!!.groupValues[1]
    }

    @Test
    fun aPickedPictureOfTheBackIsCroppedAndReturnsTheBackData() {
        val ocr = result(pick("back", 856, 540))
        assertNull(ocr.data.frontData)
        // Checks the span the backend reports: the expiration year minus the issue year must be
        // exactly 20.
        assertEquals(20, ocr.data.backData!!.expirationDate.take(4).toInt() - ocr.data.backData!!.issueDate.take(4).toInt())
        assertEquals("back", part("idCardSide"))
    }

    @Test
    fun aPictureWithNoCardIsToldAndTheScreenStays() {
        // A 900x100 picture goes through the crop and the upload, but the answer is shown as a
        // toast instead of finishing the activity.
        val activity = pick("front", 900, 100)
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("上传的图片中不包含身份证", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aRefusedRequestIsToastedAndTheScreenStays() {
        // With an empty businessCode the server refuses the upload, and its message reaches the
        // user unchanged as a toast.
        OCRManager.config.businessCode = ""
        val activity = photograph("front")
        waitFor("the toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("image and businessCode are required", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }
}
