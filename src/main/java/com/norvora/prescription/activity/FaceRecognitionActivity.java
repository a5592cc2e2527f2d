/*
 * Shows the identity-verification screen. It sets the activity layout, then builds a
 * FaceRecognitionFragment from the prescription id in the launching intent and places it in the
 * container view.
 */
package com.norvora.prescription.activity;

import android.os.Bundle;

import com.welletix.jkyswidgetactivity.activity.BaseSetMainContentViewActivity;
import com.norvora.prescription.R;
import com.norvora.prescription.fragment.FaceRecognitionFragment;

public class FaceRecognitionActivity extends BaseSetMainContentViewActivity {
    private FaceRecognitionFragment fragment;
    public static final String KEY = "prescriptionId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_face_recognition);
        setTitle("身份认证");
        // If the caller left out the KEY extra, the fragment receives null unchanged.
        fragment = FaceRecognitionFragment.newInstance(getIntent().getStringExtra(KEY));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .commit();
    }
}
