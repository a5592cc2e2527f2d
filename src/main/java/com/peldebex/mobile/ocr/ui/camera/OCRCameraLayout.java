package com.peldebex.mobile.ocr.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A screen of the camera activity: its content and its button bar, stacked (orientation 0, portrait)
 * or side by side (orientation 1, landscape).
 */
public class OCRCameraLayout extends LinearLayout {
    public static final int ORIENTATION_PORTRAIT = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public OCRCameraLayout(Context context) {
        this(context, null);
    }

    public OCRCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(ORIENTATION_PORTRAIT);
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation == ORIENTATION_HORIZONTAL ? HORIZONTAL : VERTICAL);
    }
}
