/*
 * A circular surface view whose height follows the aspect ratio of a camera preview. Until resize
 * has been called it measures like its parent class; after that, height is the measured width
 * scaled by the preview's longer side over its shorter side.
 */
package com.norvora.prescription.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixrelor.widget.CircleSurfaceView;

public class FaceRecognitionSurfaceView extends CircleSurfaceView {
    /**
     * -1 means no preview size set yet.
     */
    private int mWidth = -1;
    private int mHeight = -1;



    public FaceRecognitionSurfaceView(Context context) {
        super(context);
    }

    public FaceRecognitionSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceRecognitionSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the measured width and sets height to width times the longer preview side over the
        // shorter, so the height is never less than the width. Width 720 with a 640x480 preview
        // gives 720*640/480 = 960. Integer division drops any fraction.
        if (-1 == mWidth || -1 == mHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height;
            if (mWidth > mHeight) {
                height = width * mWidth / mHeight;
            } else {
                height = width * mHeight / mWidth;
            }
            setMeasuredDimension(width, height);
        }
    }



    /**
     * 重置高度
     *
     * @param width 预览宽度
     * @param height 预览高度
     */
    public void resize(int width, int height) {
        // Both sizes are stored before requestLayout, so the next measure sees them together.
        this.mWidth = width;
        this.mHeight = height;
        requestLayout();
    }


}
