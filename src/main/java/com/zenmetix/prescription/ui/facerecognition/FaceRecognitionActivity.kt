/*
 * Hosts the face recognition screen. launch starts it for a result, passing a prescription id.
 * onCreate styles the status bar, wires the toolbar and adds a single FaceRecognitionFragment that
 * carries that id. The ringer mode read in onCreate decides whether onResume and onPause call
 * FaceRecognitionCameraManager's mute and unmute.
 */
package com.zenmetix.prescription.ui.facerecognition

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.zenmetix.prescription.R
import com.zenmetix.prescription.widget.CenterTitleToolbar
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class FaceRecognitionActivity : Hilt_FaceRecognitionActivity() {

    private var toolbar: CenterTitleToolbar? = null
    private var isMute = false

    private fun checkRingerIsOn(): Boolean {
        val audioManager = applicationContext
            .getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Despite the name, this returns true when the ringer is in any mode other than normal,
        // such as silent or vibrate.
        return (audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // 白色状态栏，深色状态栏图标
            this.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            window.statusBarColor = Color.WHITE
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setContentView(R.layout.face_recognition_activity)
        toolbar = findViewById(R.id.toolbar)
        // This is read once per creation. When it is true, onResume and onPause do nothing, so
        // only a device in normal ringer mode calls muteAudio on resume and unMuteAudio on pause.
        isMute = checkRingerIsOn()
        toolbar?.apply {
            setNavigationOnClickListener {
                // Sets the result before going back, so the caller gets RESULT_CANCELED for
                // request code 1001.
                setResult(Activity.RESULT_CANCELED)
                onBackPressed()
            }
            title = "身份认证"
        }
        initFragment()
    }

    private fun initFragment() {
        val pId = intent.getStringExtra(KEY)
        val fm = supportFragmentManager
        // After recreation the fragment manager restores the tagged fragment, and this check keeps
        // a second copy from being added. pId is passed on as null if the extra is missing.
        if (fm.findFragmentByTag(TAG) == null) {
            fm.beginTransaction()
                .add(R.id.fl_container, FaceRecognitionFragment.newInstance(pId), TAG)
                .commitAllowingStateLoss()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isMute) {
            FaceRecognitionCameraManager.unMuteAudio()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isMute) {
            FaceRecognitionCameraManager.muteAudio()
        }
    }

    companion object {
        const val RESULT_KEY = "face_result"
        private const val TAG = "FaceRecognitionActivity"
        private const val KEY = "prescriptionId"
        /**
         * apply returns the calling activity. The result reaches that activity's onActivityResult
         * under request code 1001.
         */
        fun launch(activity: Activity, prescriptionId: String) = activity.apply {
            val intent = Intent(activity, FaceRecognitionActivity::class.java)
            intent.putExtra(KEY, prescriptionId)
            startActivityForResult(intent, 1001)
        }
    }
}
