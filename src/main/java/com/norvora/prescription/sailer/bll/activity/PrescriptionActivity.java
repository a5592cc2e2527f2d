/*
 * Web container activity that fills its fragment slot with an OriginWebViewFragment, so pages run
 * with PrescriptionFragment's behaviour.
 */
package com.norvora.prescription.sailer.bll.activity;

import com.welletix.sailerxwalkview.activity.SailerWebActivity;
import com.norvora.prescription.sailer.bll.fragment.OriginWebViewFragment;

/**
 * sailer activity
 */

public class PrescriptionActivity extends SailerWebActivity {
    @Override
    public void initFragment() {
        this.fragment = new OriginWebViewFragment();
    }
}
