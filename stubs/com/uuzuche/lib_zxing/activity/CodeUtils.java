// Stand-in for uuzuche lib_zxing (com.uuzuche:lib_zxing, not served): the scan callback and the custom
// layout handed to a CaptureFragment.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

public class CodeUtils {
    static final String LAYOUT_ID = "layout_id";

    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap mBitmap, String result);

        void onAnalyzeFailed();
    }

    /** The fragment shows layoutId, which holds a SurfaceView for the camera preview. */
    public static void setFragmentArgs(CaptureFragment captureFragment, int layoutId) {
        Bundle bundle = captureFragment.getArguments() == null ? new Bundle() : captureFragment.getArguments();
        bundle.putInt(LAYOUT_ID, layoutId);
        captureFragment.setArguments(bundle);
    }
}
