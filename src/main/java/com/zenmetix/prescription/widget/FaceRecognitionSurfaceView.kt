package com.zenmetix.prescription.widget

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView

/**
 * The camera preview: once resize() has given the preview size, its height follows the width in
 * the preview's proportions (the longer side over the shorter).
 */
class FaceRecognitionSurfaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SurfaceView(context, attrs, defStyle) {
    private var previewWidth = -1
    private var previewHeight = -1

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (previewWidth <= 0 || previewHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            setMeasuredDimension(width, width * maxOf(previewWidth, previewHeight) / minOf(previewWidth, previewHeight))
        }
    }

    fun resize(width: Int, height: Int) {
        previewWidth = width
        previewHeight = height
        requestLayout()
    }
}
