/*
 * Draws one filled circle centred in the view. The radius comes from corner_radius and the colour
 * from round_color, which setRoundColor can replace later. onMeasure records the spec sizes, and
 * onDraw uses them to find the centre.
 */
package com.welletix.jkyswidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class RoundView: View {

    private var cornerRadius : Float = 0.0f
    private var mH: Int = 0
    private var mW: Int = 0

    private val paint =Paint()

    private var fillColor = Color.WHITE

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : this(context, attributeSet, defStyleAttr, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attributeSet, defStyleAttr, defStyleRes){
        initView(context, attributeSet)
    }

    private fun initView(context: Context,attributeSet: AttributeSet?){

        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true

        val array = context.obtainStyledAttributes(attributeSet, R.styleable.RoundView)

        cornerRadius = array.getDimension(R.styleable.RoundView_corner_radius, 0.0f)
        fillColor = array.getColor(R.styleable.RoundView_round_color,Color.WHITE)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // These are the sizes in the measure specs, not getMeasuredWidth or getMeasuredHeight, so
        // under an AT_MOST spec they can differ from the final size.
        mW = View.MeasureSpec.getSize(widthMeasureSpec)
        mH = View.MeasureSpec.getSize(heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas?) {

        super.onDraw(canvas)

        paint.color = fillColor

        // The radius is used as given and is not limited by the view's size.
        canvas?.drawCircle(mW / 2f, mH / 2f, cornerRadius, paint)
    }

    fun setRoundColor(color:Int){
        // invalidate redraws with the new colour; no relayout is needed because the size is
        // unchanged.
        this.fillColor = color
        invalidate()
    }
}
