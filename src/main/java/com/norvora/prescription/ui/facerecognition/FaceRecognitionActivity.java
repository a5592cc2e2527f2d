/*
 * Hosts FaceRecognitionFragment for identity verification, passing it the prescriptionId intent
 * extra, and mutes audio while the screen is in the foreground. isMute is true when the ringer
 * mode is anything but normal. Only when the ringer is normal does onResume mute through
 * FaceRecognitionCameraManager and onPause unmute, so the mute and unmute calls pair up.
 */
package com.norvora.prescription.ui.facerecognition;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.zenmetix.prescription.App;
import com.norvora.prescription.R;
import com.zenmetix.prescription.ui.facerecognition.FaceRecognitionCameraManager;

public class FaceRecognitionActivity extends BaseSetMainContentViewActivity {

    public static final String KEY = "prescriptionId";

    private FaceRecognitionFragment fragment;

    private boolean isMute = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_face_recognition);
        isMute = checkRingerIsOn();
        setTitle("身份认证");

        fragment = FaceRecognitionFragment.newInstance(getIntent().
               getStringExtra(KEY));
        getSupportFragmentManager().beginTransaction()
               .replace(R.id.fl_container, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isMute) {
            FaceRecognitionCameraManager.muteAudio();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isMute) {
            FaceRecognitionCameraManager.unMuteAudio();
        }
    }

    /**
     * Returns true for silent or vibrate mode, and false only for normal ringer mode.
     */
    public boolean checkRingerIsOn() {
        AudioManager am = (AudioManager) App.INSTANCE.getSystemService(Context.AUDIO_SERVICE);

        int ringerMode = am.getRingerMode();
        return ringerMode != AudioManager.RINGER_MODE_NORMAL;
    }
}
