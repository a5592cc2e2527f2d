/*
 * Runs a capture-and-recognize flow: the user photographs or picks an image, may crop or rotate
 * it, confirms it, and the activity uploads a compressed copy for ID card recognition and returns
 * the parsed result to its caller. Three OCRCameraLayout containers (take picture, crop, confirm
 * result) act as screens. showTakePicture, showCrop and showResultConfirm switch which one is
 * visible, pausing or resuming the camera control and refreshing the flash icon each time.
 * initParams reads the output file path, content type and two user ids from the launching intent,
 * and the content type sets the mask type that later decides which frame a crop uses.
 * doConfirmResult writes the shown bitmap to outputFile, resizes it into a cache file, posts it
 * over HTTP under a loading dialog, and then either finishes with RESULT_OK or shows a toast.
 */
package com.peldebex.mobile.ocr.ui.camera

import android.Manifest.permission
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.provider.Settings
import android.view.Surface
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.peldebex.mobile.ocr.ui.R
import com.peldebex.mobile.ocr.ui.OCRManager
import com.peldebex.mobile.ocr.ui.crop.CropView
import com.peldebex.mobile.ocr.ui.crop.FrameOverlayView
import com.peldebex.mobile.ocr.ui.entity.Errors
import com.peldebex.mobile.ocr.ui.entity.OcrResult
import com.peldebex.mobile.ocr.ui.entity.Results
import com.peldebex.mobile.ocr.ui.ext.processApiResponseOCR
import com.peldebex.mobile.ocr.ui.loadingdialog.LoadingDialogFragment
import com.peldebex.mobile.ocr.ui.loadingdialog.requestPermissionsCoroutine
import com.peldebex.mobile.ocr.ui.net.HttpManager
import com.peldebex.mobile.ocr.ui.util.ImageUtil
import com.peldebex.mobile.ocr.ui.util.MultiClickUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

/**
 * Open so subclasses can override doConfirmResult and statusMsg. The view fields stay null until
 * onCreate binds them, which is why every access uses safe calls.
 */
open class CameraActivity : AppCompatActivity() {
    private var cameraView: CameraView? = null
    var displayImageView: ImageView? = null
    internal var overlayView: FrameOverlayView? = null
    private var lightButton: ImageView? = null
    private var takePhotoBtn: ImageView? = null
    private var closeIv: ImageView? = null
    private var confirmResultContainer: OCRCameraLayout? = null
    private var takePictureContainer: OCRCameraLayout? = null
    private var cropContainer: OCRCameraLayout? = null
    internal var cropView: CropView? = null
    /**
     * Target file for the camera capture and for the confirmed JPEG. initParams sets it from
     * KEY_OUTPUT_FILE_PATH and leaves it null if that extra is absent.
     */
    var outputFile: File? = null
    /**
     * Built with no argument, so it uses the looper of the thread that creates the activity. The
     * picture callback posts its view changes here.
     */
    private val handler: Handler = Handler()
    internal var cropMaskView: MaskView? = null
    /**
     * Defaults to CONTENT_TYPE_GENERAL in initParams. It is sent with the upload and echoed back
     * in the result intent.
     */
    var contentType: String? = null
    var photoOwnerUid: String? = null
    var userId: String? = null
    /**
     * One instance is shared by all click listeners, so a single throttle covers every button.
     * When handle() returns true, the listener returns without acting.
     */
    private val multiClickUtil: MultiClickUtil by lazy { MultiClickUtil() }
    /**
     * Album button click listener.
     */
    private val albumButtonOnClickListener = OnClickListener {
        if (multiClickUtil.handle()) return@OnClickListener
        // If storage read access is missing, the click only requests it and stops, so the user
        // must tap again after granting to open the picker.
        if (
            ContextCompat.checkSelfPermission(
                applicationContext,
                permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
        ) {
            val deniedPermissions: MutableList<String> = ArrayList()
            deniedPermissions.add(permission.READ_EXTERNAL_STORAGE)
            requestPermission(deniedPermissions)
            return@OnClickListener
        }
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * Light button click listener
     */
    private val lightButtonOnClickListener = OnClickListener {
        if (multiClickUtil.handle()) return@OnClickListener
        // flash mode 0 is off, 1 is on
        if (cameraView?.cameraControl?.flashMode == 0) {
            // Only 0 switches to on; any other value, including 1, switches to off.
            cameraView?.cameraControl?.flashMode = 1
        } else {
            cameraView?.cameraControl?.flashMode = 0
        }
        // Keeps the button icon in step with the mode just set.
        updateFlashMode()
    }

    /**
     * Take photo button click listener.
     */
    private val takeButtonOnClickListener = OnClickListener {
        if (multiClickUtil.handle()) return@OnClickListener
        // The camera writes the picture to outputFile and reports the bitmap through
        // takePictureCallback.
        cameraView?.takePicture(outputFile, takePictureCallback)
    }
    /**
     * CameraView take picture callback.
     */
    private val takePictureCallback: CameraView.OnTakePictureCallback =
        object : CameraView.OnTakePictureCallback {
            // All view work is posted to handler so it runs on that handler's thread, whichever
            // thread calls back.
            override fun onPictureTaken(bitmap: Bitmap?) {
                handler.post {
                    // The shutter stays disabled while the screens switch. The post at the end of
                    // this block re-enables it only after the current message has been handled.
                    takePhotoBtn?.isEnabled = false
                    takePictureContainer?.visibility = View.INVISIBLE
                    // Mask type 0 goes straight to cropping the saved file under the existing
                    // overlay.
                    if (cropMaskView != null && cropMaskView?.maskType == 0) {
                        cropView?.setFilePath(outputFile?.absolutePath)
                        showCrop()
                    } else if (cropMaskView != null && cropMaskView?.maskType == 11) {
                        cropView?.setFilePath(outputFile?.absolutePath)
                        cropMaskView?.visibility = View.INVISIBLE
                        overlayView?.visibility = View.VISIBLE
                        overlayView?.setTypeWide()
                        showCrop()
                    } else {
                        displayImageView?.setImageBitmap(bitmap)
                        showResultConfirm()
                    }
                    takePhotoBtn?.post { takePhotoBtn?.isEnabled = true }

                }
            }
        }

    /**
     * The caller must already have put the cropped bitmap in displayImageView, because
     * doConfirmResult encodes whatever that view shows.
     */
    private fun cropAndConfirm() {
        cameraView?.cameraControl?.pause()
        updateFlashMode()
        doConfirmResult()
    }

    /**
     * Crop area cancel button click listener.
     */
    private val cropCancelButtonListener = OnClickListener {

        if (multiClickUtil.handle()) return@OnClickListener
        // Clears the crop source so no stale image is kept, then returns to the camera screen,
        // which resumes the preview.
        cropView?.setFilePath(null)
        showTakePicture()
    }

    /**
     * Crop area confirm button click listener
     *
     */
    private val cropConfirmButtonListener = OnClickListener {
        if (multiClickUtil.handle()) return@OnClickListener
        try {
            val maskType = cropMaskView?.maskType
            // ID card mask types crop by the mask frame, others by the overlay frame
            val cropRect =
                if (maskType == 11 || maskType == 1 || maskType == 2) {
                    cropMaskView?.frameRect
                } else {
                    overlayView?.frameRect
                }
            // The result goes into displayImageView because doConfirmResult reads its image from
            // there.
            val croppedBitmap = cropView?.crop(cropRect)
            displayImageView?.setImageBitmap(croppedBitmap)
            cropAndConfirm()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * take result confirm button click listener.
     */
    private val confirmButtonOnClickListener = OnClickListener {
        if (multiClickUtil.handle()) return@OnClickListener
        // Uploads the uncropped capture shown on the confirm screen.
        doConfirmResult()
    }

    /**
     * take result cancel button click listener.
     */
    private val confirmCancelButtonOnClickListener = OnClickListener {
        if (multiClickUtil.handle()) return@OnClickListener
        // Drops the shown bitmap before going back to the preview.
        displayImageView?.setImageBitmap(null)
        showTakePicture()
    }

    /**
     * rotate image button click listener.
     */
    private val rotateButtonOnClickListener = OnClickListener {
        if (multiClickUtil.handle()) return@OnClickListener
        // Each tap passes 90 to CropView.rotate for the current crop source.
        cropView?.rotate(90)
    }

    private fun doClear() {
        // Called from onDestroy to stop the autofocus timer kept in CameraThreadPool.
        CameraThreadPool.cancelAutoFocusTimer()
    }


    /**
     * Views and listeners are bound first because setOrientation and initParams use these fields
     * and would do nothing on null references.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ocr_activity_camera)
        takePictureContainer = findViewById(R.id.take_picture_container)
        confirmResultContainer = findViewById(R.id.confirm_result_container)
        cameraView = findViewById(R.id.camera_view)
        // The camera control calls permissionCallback when it needs camera access.
        cameraView?.cameraControl?.setPermissionCallback(permissionCallback)
        lightButton = findViewById(R.id.light_button)
        lightButton?.setOnClickListener(lightButtonOnClickListener)
        takePhotoBtn = findViewById(R.id.take_photo_button)
        closeIv = findViewById(R.id.close_iv)
        findViewById<View>(R.id.album_button).setOnClickListener(albumButtonOnClickListener)
        takePhotoBtn?.setOnClickListener(takeButtonOnClickListener)
        closeIv?.setOnClickListener {
            if (multiClickUtil.handle()) return@setOnClickListener
            onBackPressed()
        }

        displayImageView = findViewById(R.id.display_image_view)
        // The confirm and crop containers both have children with ids confirm_button and
        // cancel_button, so each button is looked up inside its own container rather than through
        // the activity.
        confirmResultContainer?.findViewById<View>(R.id.confirm_button)
            ?.setOnClickListener(confirmButtonOnClickListener)
        confirmResultContainer?.findViewById<View>(R.id.cancel_button)
            ?.setOnClickListener(confirmCancelButtonOnClickListener)

        findViewById<View>(R.id.rotate_button).setOnClickListener(rotateButtonOnClickListener)

        cropView = findViewById(R.id.crop_view)
        cropContainer = findViewById(R.id.crop_container)
        overlayView = findViewById(R.id.overlay_view)
        cropContainer?.findViewById<View>(R.id.confirm_button)
            ?.setOnClickListener(cropConfirmButtonListener)

        cropMaskView = cropContainer?.findViewById(R.id.crop_mask_view)
        cropContainer?.findViewById<View>(R.id.cancel_button)
            ?.setOnClickListener(cropCancelButtonListener)

        // Applies the starting orientation, since onConfigurationChanged runs only on later
        // changes.
        val configuration = this.resources.configuration
        setOrientation(configuration)
        initParams()
    }

    /**
     * Initialize activity from intent parameters.
     */
    private fun initParams() {
        // mask type: 0 none, 1 ID card front, 2 ID card back
        var maskType = 0
        val intent = this.intent
        // A missing path extra leaves outputFile null.
        val uriString = intent.getStringExtra(KEY_OUTPUT_FILE_PATH)
        if (uriString != null) {
            outputFile = File(uriString)
        }

        contentType = intent.getStringExtra(KEY_CONTENT_TYPE)
        photoOwnerUid = intent.getStringExtra(KEY_PHOTO_OWNER_UID)
        userId = intent.getStringExtra(KEY_CURRENT_UID)
        // A missing content type becomes general, so the when below never sees null.
        if (contentType == null) {
            contentType = CONTENT_TYPE_GENERAL
        }
        // front and back select the mask frame and hide the overlay. general and any unknown type
        // hide the mask, keep the overlay and leave mask type 0. For example, back gives mask type
        // 2.
        when (contentType) {
            CONTENT_TYPE_ID_CARD_FRONT -> {
                maskType = 1
                overlayView?.visibility = View.INVISIBLE
            }
            CONTENT_TYPE_ID_CARD_BACK -> {
                maskType = 2
                overlayView?.visibility = View.INVISIBLE
            }
            CONTENT_TYPE_GENERAL -> {
                cropMaskView?.visibility = View.INVISIBLE
                maskType = 0
            }

            else -> cropMaskView?.visibility = View.INVISIBLE
        }
        // The camera view and the crop mask always get the same mask type.
        cameraView?.setMaskType(maskType)
        cropMaskView?.setMaskType(maskType)
    }

    /**
     * Request permissions from user.
     *
     */
    private fun requestPermission(deniedPermissions: List<String>): Job {
        // Runs on the main dispatcher in lifecycleScope, so it is cancelled with the activity, and
        // an empty list does nothing. The text joins a label for CAMERA and one for
        // READ_EXTERNAL_STORAGE, then adds a not-enabled suffix, and both the short and the full
        // message go to requestPermissionsCoroutine with the list.
        return lifecycleScope.launch(Dispatchers.Main) {
            if (deniedPermissions.isNotEmpty()) {
                val builder: StringBuilder = StringBuilder()
                var hasCamera = deniedPermissions.contains(permission.CAMERA)
                var hasReadExternal =  deniedPermissions.contains(permission.READ_EXTERNAL_STORAGE)

                // For example, with both permissions denied the text is the camera label, the
                // separator, the storage label and the suffix. With only storage denied it is the
                // storage label and the suffix.
                if (hasCamera) {
                    if (builder.isNotEmpty()) {
                        builder.append("、")
                    }
                    builder.append("相机")
                }
                if (hasReadExternal) {
                    if (builder.isNotEmpty()) {
                        builder.append("、")
                    }
                    builder.append("相册")
                }
                builder.append("权限未开启")
               val msg = "您的${builder}，请去系统设置中开启相应权限"
               // The list is cast to ArrayList. Its only caller here, the album listener, passes
               // an ArrayList.
               this@CameraActivity.requestPermissionsCoroutine(builder.toString(), msg, deniedPermissions as ArrayList<String>)
            }
        }

    }
    private val permissionCallback: PermissionCallback = object : PermissionCallback {
        override fun onRequestPermission(): Boolean {
            // The user's answer comes back in onRequestPermissionsResult under
            // PERMISSIONS_REQUEST_CAMERA.
            ActivityCompat.requestPermissions(this@CameraActivity, arrayOf(permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
            return false
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera and storage request codes are handled, and any other code is ignored.
        when (requestCode) {
            PERMISSIONS_REQUEST_CAMERA -> {
                // On grant, the camera control re-checks its permission. On denial or an empty
                // result, a long toast says camera access is required.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraView?.cameraControl?.refreshPermission()
                } else {
                    Toast.makeText(applicationContext, R.string.camera_permission_required, Toast.LENGTH_LONG).show()
                }
            }
            PERMISSIONS_EXTERNAL_STORAGE -> {
                val result = grantResults[0]
                println(result)
                if (!(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package", packageName, null)
                }
            }
        }
    }

    /**
     * Only the gallery pick is handled here. A cancel, a null URI or a path that cannot be
     * resolved all resume the camera preview, while a resolved path loads into cropView and opens
     * the crop screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                val mSelectedImage: Uri? = (if (data == null) {
                    null
                } else {
                    data.data
                })
                if (mSelectedImage == null) {
                    cameraView?.cameraControl?.resume()
                    return
                }
                // The content URI is turned into a file path because CropView.setFilePath takes a
                // path.
                var mSelectedImagePath = getRealPathFromURI(mSelectedImage)
                if (mSelectedImagePath == null) {
                    // toastEngine is nullable in OCRManager.config, so with no engine set this
                    // failure shows nothing.
                    OCRManager.config.toastEngine?.toast("图片获取失败，请检查后重试")
                    cameraView?.cameraControl?.resume()
                    return
                }
                cropView?.setFilePath(mSelectedImagePath)
                showCrop()
            } else {
                cameraView?.cameraControl?.resume()
            }
        }
    }

    /**
     * Reached only when the activity handles configuration changes itself instead of being
     * recreated, and re-applies the layout orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setOrientation(newConfig)
    }

    /**
     * displayOrientation chooses the container layout and relativeOrientation is the angle given
     * to the camera view. For example, landscape with ROTATION_90 gives 1 and 90, landscape with
     * ROTATION_270 gives 1 and 270, and portrait gives 0 and 0.
     */
    private fun setOrientation(newConfig: Configuration) {
        // layout orientation: 0 vertical, 1 horizontal
        val displayOrientation: Int
        var relativeOrientation: Int
        val display = windowManager.defaultDisplay
        val rotation = display.rotation
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                displayOrientation = 1
                relativeOrientation = if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                    90
                } else {
                    270
                }
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                relativeOrientation = 0
                displayOrientation = 0
            }
            else -> {
                // An undefined orientation is handled like portrait.
                cameraView?.setOrientation(0)
                relativeOrientation = 0
                displayOrientation = 0
            }
        }
        takePictureContainer?.setOrientation(displayOrientation)
        cameraView?.setOrientation(relativeOrientation)
        cropContainer?.setOrientation(displayOrientation)
        confirmResultContainer?.setOrientation(displayOrientation)
    }


    /**
     * Paired with cameraView.stop in onPause.
     */
    override fun onResume() {
        super.onResume()
        cameraView?.start()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
        cameraView?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        doClear()
    }

    /**
     * Pauses the preview while the user crops, then refreshes the flash icon.
     */
    internal fun showCrop() {
        cameraView?.cameraControl?.pause()
        updateFlashMode()
        takePictureContainer?.visibility = View.INVISIBLE
        confirmResultContainer?.visibility = View.INVISIBLE
        cropContainer?.visibility = View.VISIBLE
    }

    /**
     * Pauses the preview while the user confirms the shot, then refreshes the flash icon.
     */
    internal fun showResultConfirm() {
        cameraView?.cameraControl?.pause()
        updateFlashMode()
        takePictureContainer?.visibility = View.INVISIBLE
        confirmResultContainer?.visibility = View.VISIBLE
        cropContainer?.visibility = View.INVISIBLE
    }

    /**
     * The only screen switch that resumes the preview. Both cancel buttons lead here.
     */
    private fun showTakePicture() {
        cameraView?.cameraControl?.resume()
        updateFlashMode()
        takePictureContainer?.visibility = View.VISIBLE
        confirmResultContainer?.visibility = View.INVISIBLE
        cropContainer?.visibility = View.INVISIBLE
    }

    private fun updateFlashMode() {
        val flashMode = cameraView?.cameraControl?.flashMode
        // Any value other than 1, including null when there is no camera control, shows the off
        // icon.
        if (flashMode != 1) {
            lightButton?.setImageResource(R.drawable.ocr_light_off)
        } else {
            lightButton?.setImageResource(R.drawable.ocr_light_on)
        }
    }

    /**
     * Launched in lifecycleScope on the main dispatcher, so leaving the activity cancels the work.
     * The encode and resize run on the IO dispatcher, and the dialog and result handling run on
     * the main thread.
     */
    open fun doConfirmResult() {
        lifecycleScope.launch {
            // A millisecond timestamp names the compressed copy in the cache directory. It is
            // deleted after the upload and in the catch block.
            val tempFile = File(cacheDir, "${System.currentTimeMillis()}.jpg")
            try {
                //outputFile： 存储拍照的图片
                withContext(Dispatchers.IO) {
                    // The displayed drawable must be a BitmapDrawable, or the cast throws and the
                    // outer catch shows the generic failure toast.
                    val fOut: FileOutputStream = FileOutputStream(outputFile)
                    try {
                        (displayImageView?.drawable as BitmapDrawable).bitmap.compress(
                            Bitmap.CompressFormat.JPEG,
                            100,
                            fOut
                        )
                    } finally {
                        // Closing in finally releases the stream even if compress throws. This
                        // happens before the resize reads outputFile into tempFile, at most 1280
                        // by 1280 at quality 50.
                        fOut.close()
                    }
                    //outputFile 压缩后的图片临时存储到 tempFile
                    ImageUtil.resize(outputFile?.absolutePath, tempFile.absolutePath, 1280, 1280, 50)

                }
                // Any earlier dialog with the same tag is removed in the same transaction, so only
                // one loading dialog is shown.
                val loadingDialog = LoadingDialogFragment.newInstance()
                loadingDialog.setMessage("识别中")
                val ft = supportFragmentManager.beginTransaction()
                supportFragmentManager.findFragmentByTag("loading_dialog")?.let {
                    ft.remove(it)
                }
                ft.addToBackStack(null)
                loadingDialog.show(ft, "loading_dialog")


                // The endpoint is the host from OCRManager with a fixed path appended.
                val url =
                    OCRManager.getServiceHost(this@CameraActivity) + "/api/share-infrastructure-center/1.0/idcard"
                // The request result is wrapped as Results.Success or Results.Failure, which the
                // when below handles. contentType falls back to front, although initParams already
                // defaults it to general.
                val uploadResult = processApiResponseOCR {
                    HttpManager.ocrIDCardImage(
                        url,
                        tempFile.absolutePath,
                        userId,
                        photoOwnerUid,
                        contentType ?: CONTENT_TYPE_ID_CARD_FRONT
                    )
                }
                // Allowing state loss avoids an exception if the activity state was saved during
                // the upload.
                loadingDialog.dismissAllowingStateLoss()
                if (tempFile.exists()) {
                    tempFile.delete()
                }
                // Only code NO_ERROR with imageStatus normal finishes with RESULT_OK, carrying the
                // OcrResult and the content type. Other image statuses are toasted through
                // statusMsg, and other codes toast the server message.
                when (uploadResult) {
                    is Results.Success -> {
                        (uploadResult.data as OcrResult).apply {
                            if (code == "NO_ERROR") {
                                if (data.imageStatus == "normal") {
                                    val intent = Intent()
                                    intent.putExtra(KEY_CONTENT_TYPE, contentType)
                                    intent.putExtra(
                                        KEY_OCR_RESULT,
                                        uploadResult.data as OcrResult
                                    )
                                    setResult(RESULT_OK, intent)

                                    finish()
                                } else {
                                    OCRManager.config.toastEngine?.toast(statusMsg(data.imageStatus))
                                }
                            } else {
                                OCRManager.config.toastEngine?.toast(message)
                            }
                        }
                    }
                    is Results.Failure -> {
                        // Network errors supply their desc text, and any other error uses its
                        // message.
                        val msg = if (uploadResult.error is Errors.NetworkError) {
                            (uploadResult.error as Errors.NetworkError).desc
                        } else uploadResult.error.message
                        OCRManager.config.toastEngine?.toast(msg)
                    }
                }


            } catch (e: Exception) {
                // Any exception, such as the drawable cast or file IO, is logged, shows a generic
                // retry toast and deletes the temporary file.
                e.printStackTrace()
                OCRManager.config.toastEngine?.toast("识别异常，请检查图片后重试")
                if (tempFile.exists()) {
                    tempFile.delete()
                }
            }


        }
    }

    /**
     * Maps the server's imageStatus values to user-facing text, and unknown or null statuses get a
     * generic unknown-status message. It is open so a subclass can change the wording.
     */
    open fun statusMsg(status: String?): String {
        return when (status) {
            "over_exposure" -> "身份证关键字段反光或过曝"
            "blurred" -> "身份证模糊"
            "non_idcard" -> "上传的图片中不包含身份证"
            "other_type_card" -> "其他类型证照"
            "over_dark" -> "身份证欠曝（亮度过低）"
            "reversed_side" -> "身份证正反面颠倒"
            else -> "未知状态"
        }
    }

    /**
     * Reads the DATA column of the first row the content resolver returns. A null cursor falls
     * back to the URI's own path, and a missing column or any exception gives null, which the
     * caller treats as a failed pick.
     */
    private fun getRealPathFromURI(contentURI: Uri): String? {
        val result: String? = try {
            val cursor = contentResolver.query(contentURI, null, null, null, null)
            //无法使用ContentProvider的情况
            if (cursor == null) {
                contentURI.path
            } else {
                try {
                    // The row is read after moveToFirst, and finally closes the cursor on both
                    // paths.
                    cursor.moveToFirst()
                    val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    val path = if (idx != -1) {
                        cursor.getString(idx)
                    } else null
                    path
                } finally {
                    cursor.close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        return result
    }

    /**
     * The request codes only need to differ from each other within this activity. The KEY_ values
     * are the intent extra names used to launch this activity and read its result, and the
     * CONTENT_TYPE_ values are those initParams recognises for KEY_CONTENT_TYPE.
     */
    companion object {
        private const val REQUEST_CODE_PICK_IMAGE = 0x64
        private const val PERMISSIONS_REQUEST_CAMERA = 0x320
        private const val PERMISSIONS_EXTERNAL_STORAGE = 0x321
        const val KEY_OUTPUT_FILE_PATH = "outputFilePath"
        const val KEY_CONTENT_TYPE = "contentType"
        const val KEY_PHOTO_OWNER_UID = "photoOwnerUid"
        const val KEY_CURRENT_UID = "userId"
        const val KEY_OCR_RESULT = "ocrResult"
        const val CONTENT_TYPE_ID_CARD_FRONT = "front"
        const val CONTENT_TYPE_ID_CARD_BACK = "back"
        const val CONTENT_TYPE_GENERAL = "general"
    }
}
