/*
 * A FrameLayout that paints a rounded rectangle with a soft light-grey shadow behind its children.
 * Each constructor switches to a software layer and turns drawing on. onDraw runs before the
 * children are drawn, so the shape sits beneath them.
 */
package com.welletix.jkyswidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

class ShadowLayout : FrameLayout {

    constructor(context: Context?) : super(context!!){
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // A FrameLayout skips onDraw by default, so drawing has to be turned on here.
        setWillNotDraw(false)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs){
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setWillNotDraw(false)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr){
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Each measure pass overwrites any padding from XML with 4, 2, 2, 4 px.
        setPadding(4, 2, 2, 4)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas?) {

        super.onDraw(canvas)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.setShadowLayer(10.0f, 5.0f, 5.0f, 0xffF0F0F0.toInt())
        // shadow layers are only rendered on a software layer
        setLayerType(LAYER_TYPE_SOFTWARE, paint)
        val path = Path()
        // The rectangle is inset 5 px on every side. For example, a 100 × 50 view gets (5, 5)–(95,
        // 45) with 10 px corners.
        path.addRoundRect(RectF(5f, 5f, width - 5f, height - 5f), 10.0f, 10.0f, Path.Direction.CW)
        canvas?.drawPath(path, paint)
    }
}
