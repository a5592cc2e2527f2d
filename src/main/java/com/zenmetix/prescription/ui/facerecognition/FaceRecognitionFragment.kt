/*
 * Runs a camera screen that photographs the user once a face is detected, uploads the photo with a
 * prescription id and scene, and hands the match result back to the hosting activity. When the
 * surface is created, the fragment asks for camera permission and then hooks the detector, which
 * starts at most one capture at a time. Upload outcomes arrive in onNewState, which either
 * finishes the activity with the result or calls reFaceRecognition to allow another try. A timer
 * started with each camera init, or reaching MAX_COUNT failed tries, shows a timeout dialog whose
 * buttons either cancel the activity or restart the attempts.
 */
package com.zenmetix.prescription.ui.facerecognition

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.hardware.Camera.Face
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.github.florent37.runtimepermission.kotlin.askPermission
import com.zenmetix.prescription.R
import com.zenmetix.prescription.entity.Errors
import com.zenmetix.prescription.entity.PrescriptionIdModel
import com.zenmetix.prescription.ext.observe
import com.zenmetix.prescription.ext.toast
import com.zenmetix.prescription.utils.FileUtil
import com.zenmetix.prescription.utils.GsonUtils
import com.zenmetix.prescription.widget.CommonDialog
import com.zenmetix.prescription.widget.FaceRecognitionSurfaceView
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import timber.log.Timber

@AndroidEntryPoint(Fragment::class)
class FaceRecognitionFragment : Hilt_FaceRecognitionFragment() {
    private var surfaceView: FaceRecognitionSurfaceView? = null

    private var surfaceHolder: SurfaceHolder? = null

    private val surfaceHolderCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Timber.d("surfaceChanged() width：$width，height：$height")
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            Timber.d("surfaceCreated()")
            askPermission(Manifest.permission.CAMERA) {
                Timber.d("相机权限")
                initCamera(holder)
            }.onDeclined {
                context?.apply {
                    toast("未授予相机权限，无法开启识别")
                }
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Timber.d("surfaceDestroyed()")
            // The manager is set in onViewCreated before initSurfaceView registers this callback,
            // so it exists whenever this runs.
            faceRecognitionCameraManager!!.release()
        }
    }

    /**
     * True while a capture or upload is in flight, so further detector callbacks are ignored until
     * reFaceRecognition or a retry clears it; isTimeout blocks captures once the timeout dialog
     * has been triggered.
     */
    private var isFaceRecognition = false
    private var isTimeout = false

    /**
     * Failed attempts since the last retry; only the dialog's retry button resets it.
     */
    private var count = 0

    private var faceRecognitionCameraManager: FaceRecognitionCameraManager? = null

    private var timeoutDialog: CommonDialog? = null

    private val mViewModel: FaceRecognitionViewModel by viewModels()
    private var prescriptionId = ""
    private var scene = ""


    fun initCamera(surfaceHolder: SurfaceHolder) {
        isFaceRecognition = false
        faceRecognitionCameraManager!!.init(surfaceHolder, object : FaceRecognitionCameraManager.FaceDetectorCallBack {
            override fun call(faces: Array<out Face>?) {
                // The detector can fire many times per second; checking and setting the flag here
                // makes only the first detection start takePicture.
                if (!isFaceRecognition && !isTimeout) {
                    isFaceRecognition = true
                    faceRecognitionCameraManager!!.takePicture { btData ->
                        val cacheDir = activity?.cacheDir

                        val fileName = "${System.currentTimeMillis()}.jpg"
                        val dir = "$cacheDir/take/$fileName"
                        val photoFile = File(dir)
                        try {
                            // The photo is written to the cache file before its path goes to
                            // uploadPhoto; on IOException the partial file is deleted and the
                            // attempt counts as a failure.
                            FileUtil.saveFile(context, btData, 270f, photoFile)
                            mViewModel.uploadPhoto(dir, prescriptionId, scene)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            Timber.e("create photo file err:${e.stackTrace}")
                            FileUtil.deleteFile(photoFile)
                            reFaceRecognition()
                        }
                    }
                }
            }
        })
        // A timeout already shown stays until the user retries.
        if (!isTimeout) timer()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.face_recognition_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing before the camera starts ensures every upload result reaches onNewState.
        observe(mViewModel.viewStateLiveData, ::onNewState)

        surfaceView = view.findViewById<View>(R.id.surface) as FaceRecognitionSurfaceView


        var model: PrescriptionIdModel? = null
        // newInstance stores prescriptionId as given under this key, and it is parsed here as JSON
        // of PrescriptionIdModel; a parse failure is only logged and leaves both fields empty,
        // which are still sent with the upload.
        val s = arguments?.getString(KEY_PARAM)
        try {
            if (s != null) {
                model = GsonUtils.INSTANCE.fromJson(s, PrescriptionIdModel::class.java)
            }
            model?.let {
                this.prescriptionId = it.prescriptionId ?: ""
                this.scene = it.scene ?: ""
            }
        } catch (e: Exception) {
            Timber.d("json err:${e.stackTrace}")
        }

        // Must run before initSurfaceView, because both surface callbacks dereference the manager
        // with !!.
        faceRecognitionCameraManager = FaceRecognitionCameraManager(activity, surfaceView)
        initSurfaceView()
    }

    private fun initSurfaceView() {
        surfaceHolder = surfaceView?.holder
        surfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        surfaceHolder?.addCallback(surfaceHolderCallback)
    }

    /**
     * A state can carry both an error and a model, in which case both branches run. Errors toast
     * the NetworkError text or a fixed message and retry unless timed out; a model with match true
     * returns it as the face_result extra with RESULT_OK, while false or null counts as a failure.
     */
    fun onNewState(state: FaceRecognitionViewState) {
        state.throwable?.let {
            val des = if (it is Errors.NetworkError) {
                it.desc
            } else {
                "网络异常，请检查你的网络环境"
            }
            context?.apply {
                toast(des)
            }
            if (isTimeout) {
                return
            }
            reFaceRecognition()
        }
        state.faceRecognitionModel?.let {
            if (it.`match` == true) {
                val intent = Intent()
                intent.putExtra("face_result", it)
                activity?.setResult(Activity.RESULT_OK, intent)
                activity?.finish()
            } else {
                reFaceRecognition()
            }
        }
    }

    private fun reFaceRecognition() {
        // The count rises before the check, so with MAX_COUNT 10 the tenth failure (count 10, 10 <
        // 10 false) shows the dialog instead of re-enabling capture. isFaceRecognition then stays
        // true, so detections are ignored until retry.
        count++
        if (count < MAX_COUNT && !isTimeout) {

        } else {
            if (timeoutDialog != null && timeoutDialog!!.isShowing) {

            } else {
                showTimeoutDialog()
            }
            return
        }
        isFaceRecognition = false
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun showTimeoutDialog() {
        // Set before the dialog is built, so captures stop even if there is no context and the
        // method returns early.
        isTimeout = true
        // The dialog is built once and reused; later timeouts only show it again.
        if (timeoutDialog == null) {
            context?.apply {

                // These colours are assigned on the CommonDialog type itself, not on this dialog
                // instance.
                CommonDialog.importabtTextColor = ContextCompat.getColor(this, R.color.white)
                CommonDialog.importabtTextColorBg = R.drawable.green_comfirm_btn_bg
                CommonDialog.notImportabtTextColorBg = R.drawable.green_cancel_btn_bg
                CommonDialog.notImportabtTextColor = ContextCompat.getColor(this, R.color.btn_green_normal)

                timeoutDialog = CommonDialog.Builder()
                    .setDes(getString(R.string.face_timeout_dialog_prompt))
                    .setTwobutton(true)
                    .setCheckable(false)
                    .setButtonText(getString(R.string.face_timeout_dialog_left), getString(R.string.face_timeout_dialog_right))
                    .setTitle(getString(R.string.face_timeout_dialog_title))
                    .setImportantPosLeftOrRight(false)
                    .setClickListenerfirtst { view ->
                        timeoutDialog?.dissmiss()
                        activity?.setResult(Activity.RESULT_CANCELED)
                        activity?.finish()
                    }.setClickListenersecond { view ->
                        count = 0
                        isFaceRecognition = false
                        timer()
                        timeoutDialog?.dissmiss()
                    }.build(activity)
            } ?: return
        }
        timeoutDialog?.show()
    }

    /**
     * One Timer serves the fragment's lifetime; each timer() call replaces its task.
     */
    private var mTimer: Timer? = Timer()
    private var mTimerTask: TimerTask? = null
    private fun timer() {
        isTimeout = false
        // Cancelling the previous task leaves only the latest window able to fire; the Timer
        // itself stays usable after a task is cancelled.
        mTimerTask?.cancel()
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                activity?.apply {
                    // TimerTask runs on the timer's thread, and the dialog must be shown on the UI
                    // thread.
                    runOnUiThread {
                        showTimeoutDialog()
                    }
                }
            }
        }.also { mTimerTask = it }, INTERVAL.toLong())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending timeout from firing after destruction; with mTimer null,
        // later timer() calls schedule nothing.
        mTimer?.run {
            cancel()
        }
        mTimer = null
    }

    companion object {
        private const val KEY_PARAM = "prescriptionId"
        private const val MAX_COUNT = 10
        /**
         * 90 * 1000 = 90,000 ms, so the timeout dialog appears 90 seconds after the last timer()
         * call.
         */
        private const val INTERVAL = 90 * 1000
        fun newInstance(prescriptionId: String?) =
            FaceRecognitionFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PARAM, prescriptionId)
                }
            }
    }
}
