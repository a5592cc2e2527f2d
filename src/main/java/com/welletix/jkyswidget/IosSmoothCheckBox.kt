/*
 * A toggle switch drawn as a pill-shaped track with a ball bitmap that slides between two
 * positions. ballScorllx is the ball's offset from ballStartPos: 0 means off and ballEndPos -
 * ballStartPos means on. onSizeChanged computes the geometry and loads the bitmap. onDraw paints
 * the track, the filled part up to the ball, and then the ball. Releasing a touch starts a
 * Scroller animation. computeScroll moves the offset each frame, and at the end it flips
 * isCheckAct and calls moveListener. Touches are ignored while the animation runs.
 */
package com.welletix.jkyswidget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.media.ThumbnailUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller

class IosSmoothCheckBox : View {
    private val FILL_COLOR_DEFALUT = 0xFF4991FD.toInt()
    private val EMPTY_COLOR_DEFALUT = 0xFFFFFFFF.toInt()

    private var fillColor = FILL_COLOR_DEFALUT
    private var emptyColor = EMPTY_COLOR_DEFALUT

    private var isScolling:Boolean = false;
    /**
     * Setting this jumps the ball straight to the matching end without animating. The positions
     * are 0 before the first onSizeChanged, which is why that method recomputes the offset.
     */
    var isCheckAct = false
        set(value) {
            field = value
            if(value){
                ballScorllx = (ballEndPos - ballStartPos).toFloat()
            }else{
                ballScorllx = 0f
            }
            postInvalidate()
        }

    private var backgroundPaint: Paint
    private var fillColorPaint: Paint
    private var ballRadius: Int = 0
    private var ballBitMap: Bitmap? = null

    private var scroller: Scroller

    private var ballEndPos: Int = 0
    private var ballStartPos: Int = 0

    private var ballScorllx:Float = 0f

    /**
     * Gap in pixels between the ball and the edge of the track.
     */
    val ballpadding = 2


    var visbleWidth = 0;
    var visibleHeight: Int = 0

    constructor(context: Context?) : this(context,null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs,0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // A null context leaves array null, so both colours keep their defaults.
        val array = context?.theme?.obtainStyledAttributes(attrs, R.styleable.IosSmoothCheckBox, 0, defStyleAttr)

        // Without clickable, super.onTouchEvent would not claim ACTION_DOWN, and ACTION_UP would
        // never arrive.
        this.isClickable = true



        fillColor = array?.getColor(R.styleable.IosSmoothCheckBox_fill_color,FILL_COLOR_DEFALUT)?:FILL_COLOR_DEFALUT

        emptyColor = array?.getColor(R.styleable.IosSmoothCheckBox_empty_color,EMPTY_COLOR_DEFALUT)?:EMPTY_COLOR_DEFALUT

        array?.recycle()

        backgroundPaint = Paint()
        backgroundPaint.isAntiAlias = true
        backgroundPaint.style = Paint.Style.FILL
        backgroundPaint.color = emptyColor

        fillColorPaint = Paint()
        fillColorPaint.isAntiAlias = true
        fillColorPaint.color = fillColor

        scroller = Scroller(context, DecelerateInterpolator(3f) )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        visibleHeight = h - paddingBottom - paddingTop
        visbleWidth = w - paddingLeft - paddingRight

        // For example, with h = 60, w = 120 and no padding: radius = 28, start = 30, end = 92, so
        // the "on" offset is 62.
        ballRadius = visibleHeight / 2 - ballpadding

        ballStartPos = paddingLeft + visibleHeight / 2

        ballEndPos = w - paddingRight - ballRadius

        if (ballBitMap == null) {
            ballBitMap = BitmapFactory.decodeResource(resources, R.drawable.cb_ball)
            // The ball is loaded only once, at 2 × radius square, so later size changes keep the
            // first size.
            ballBitMap = ThumbnailUtils.extractThumbnail(ballBitMap, ballRadius * 2, ballRadius * 2)
        }

        ballScorllx = if(isCheckAct){ (ballEndPos - ballStartPos).toFloat() }else{
            0f
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // A corner radius of half the visible height makes the track a pill.
        canvas?.drawRoundRect(RectF(0f + paddingLeft, 0f + paddingTop, (width - paddingRight).toFloat(), (height - paddingBottom).toFloat()), visibleHeight / 2.toFloat(), visibleHeight / 2.toFloat(), backgroundPaint)


        if (ballScorllx > 0 && canvas != null) {
            // The filled part ends at the ball's right edge: offset + start + radius.
            canvas.drawRoundRect(RectF(0f + paddingLeft, 0f + paddingTop, ballScorllx + ballStartPos + ballRadius, (height - paddingBottom).toFloat()), height / 2f, height / 2f, fillColorPaint)
        }
        if (ballBitMap != null && canvas != null) {
            canvas.drawBitmap(ballBitMap!!, (ballScorllx + ballStartPos - ballRadius), ballpadding + paddingTop.toFloat(), null)
        }
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if(!isScolling){
            event?.let {
                when(it.action){
                    MotionEvent.ACTION_UP ->{
                        // The ball slides from the current offset to the opposite end over 300 ms.
                        // For example, from 62 the change is -62.
                        scroller.startScroll(ballScorllx.toInt(), 0, if(ballScorllx > 0){(ballStartPos - ballEndPos) }else{(ballEndPos - ballStartPos)  }, 0, 300)
                        isScolling = true
                        invalidate()
                    }
                }
            }
        }
        // isScolling was just set on ACTION_UP, so the UP event itself returns false without
        // reaching super.
        return if(isScolling) false else super.onTouchEvent(event)
    }

    override fun computeScroll() {
        super.computeScroll()
        if(isScolling){
            // computeScroll runs during drawing, and invalidate keeps the frames coming until the
            // Scroller finishes.
            if(scroller.computeScrollOffset()){
                ballScorllx = scroller.currX.toFloat()
                invalidate()
            }else{
                // Going through the isCheckAct setter snaps the offset exactly to the final end
                // before the listener hears the new state.
                isCheckAct =! isCheckAct
                moveListener?.onMovend(isCheckAct)
                isScolling = false
            }
        }
    }

    interface MoveEndListener{
        fun onMovend(checkAct:Boolean)
    }
    var moveListener : MoveEndListener? = null
}
