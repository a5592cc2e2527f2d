/*
 * A CheckBox that also paints a filled right triangle over its top-left corner. The triangle's
 * colour follows isChecked. initView reads the leg lengths, the corner radius and both colours
 * once from the CornerTriangleView attributes. onDraw draws the normal checkbox first and then the
 * triangle on top, so the triangle covers the corner of the checkbox content.
 */
package com.welletix.jkyswidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.widget.CheckBox

class CornerTriangleView : CheckBox {

    private var cornerRadius : Float = 0.0f
    private var triangle_x : Float = 0.0f
    private var triangle_y : Float = 0.0f

    private val paint =Paint()

    private var checkTriangleColor = Color.BLUE
    private var unCheckTriangleColor = Color.CYAN

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : this(context, attributeSet, defStyleAttr, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attributeSet, defStyleAttr, defStyleRes){
        initView(context, attributeSet)
    }

    private fun initView(context: Context,attributeSet: AttributeSet?){

        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true

        val array = context.obtainStyledAttributes(attributeSet, R.styleable.CornerTriangleView)

        // Dimensions that are not set default to 0, which leaves the triangle with no area. The
        // colours fall back to blue and cyan.
        cornerRadius = array.getDimension(R.styleable.CornerTriangleView_corner_radius, 0.0f)
        triangle_x = array.getDimension(R.styleable.CornerTriangleView_triangle_x,0.0f)
        triangle_y = array.getDimension(R.styleable.CornerTriangleView_triangle_y,0.0f)
        checkTriangleColor = array.getColor(R.styleable.CornerTriangleView_triangle_check_color,Color.BLUE)
        unCheckTriangleColor= array.getColor(R.styleable.CornerTriangleView_triangle_uncheck_color,Color.CYAN)
        array.recycle()
    }

    override fun onDraw(canvas: Canvas?) {

        super.onDraw(canvas)

        paint.color = if(isChecked) checkTriangleColor else unCheckTriangleColor

        // The path is an open two-segment line from (0, y) through the origin to (x, 0). FILL
        // closes it into a triangle with its right angle in the corner. For example, x = y = 20
        // covers a 20 px corner, and CornerPathEffect rounds the joints by cornerRadius.
        val path = Path()
        paint.pathEffect = CornerPathEffect(cornerRadius)

        path.moveTo(0.0f, triangle_y)
        path.lineTo(0.0f, 0.0f)
        path.lineTo(triangle_x, 0.0f)
        canvas?.drawPath(path,paint)
    }
}
