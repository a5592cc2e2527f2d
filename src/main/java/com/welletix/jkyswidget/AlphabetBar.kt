/*
 * A vertical index bar that draws each entry of characters in a fixed-height slot and reports
 * which entry the finger is on. onMeasure sizes the height to fit every slot plus half a slot.
 * onDraw draws text centred in each slot, or a scaled search bitmap when the first entry is
 * "search". dispatchTouchEvent maps the touch y to a slot, highlights it through choose and
 * notifies the listener when the slot changes. Lifting the finger clears the highlight and calls
 * ontouchLeave.
 */
package com.welletix.jkyswidget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class AlphabetBar : View{

    private var paint: Paint
    /**
     * Index of the highlighted entry; -1 means none. Touch input sets it and ACTION_UP resets it.
     */
    private var choose = -1
    /**
     * Height of one slot in pixels, from DeviceUtil.dp2px with 16.0. Drawing and measuring both
     * step by this value.
     */
    private var singleheight: Int
    private var mSearchbitMap: Bitmap? = null

    public var characters: Array<out String> = arrayOf("search","A","B","C","D","E","F","G",
            "H","I","J","K", "L","M", "N","O", "P", "Q", "R", "S", "T","U", "V", "W", "X", "Y", "Z","#")
        set(value) {
            field = value
            invalidate()
            requestLayout()
        }

    constructor(mContext: Context) :super(mContext){
        paint = Paint()
        singleheight = DeviceUtil.dp2px(context, 16.0)
        initView()
    }


    constructor(mContext: Context, attributes: AttributeSet) :super(mContext,attributes){
        paint = Paint()
        singleheight = DeviceUtil.dp2px(context, 16.0)
        initView()
    }


    fun initView(){
        // The drawable is rescaled to a 10 dp square. For example, if dp2px returns 30 and the
        // bitmap is 60 px wide, scaleWidth is 0.5.
        mSearchbitMap = (resources.getDrawable(R.drawable.search_alphabet) as BitmapDrawable).bitmap //得到图片资源
        val matrix = Matrix()

        val width = DeviceUtil.dp2px(context, 10.0).toFloat()
        val high = DeviceUtil.dp2px(context, 10.0).toFloat()
        val scaleWidth = width / (mSearchbitMap?.width?:1)
        val scaleHight = high / (mSearchbitMap?.height?:1)
        matrix.postScale(scaleWidth, scaleHight)

        mSearchbitMap  = Bitmap.createBitmap(mSearchbitMap!!, 0, 0, mSearchbitMap!!.width, mSearchbitMap!!.height, matrix, true) //得到新的图片
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width

        val leg = characters.size;
        for (i in 0 until leg){

            // paint.reset() at the end of each pass clears these settings, so they are set again
            // for every entry.
            paint.color = resources.getColor(R.color.text_666666)
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.isAntiAlias = true
            paint.textSize = DeviceUtil.dp2px(context,11.0).toFloat()
            if(i == choose){
                paint.color = resources.getColor(R.color.text_fc6b53)
                paint.isFakeBoldText = true
            }
            val xPos:Float
            try {
                xPos = width / 2 - paint.measureText(characters[i]) / 2
            }catch (e: Exception){
                return
            }
            // The text baseline sits at the bottom of slot i. For example, with a 48 px slot, i =
            // 2 gives y = 144.
            val yPos = (singleheight * i + singleheight).toFloat()
            // The bitmap is used only when "search" is the first entry, and its top is placed half
            // a slot down.
            if(i == 0 && "search".equals(characters[i])){
                canvas.drawBitmap(mSearchbitMap!!, (width/2 - mSearchbitMap!!.width / 2).toFloat(), singleheight * 0.5f, paint);
            }else{
                canvas.drawText(characters[i], xPos, yPos, paint)
            }
            paint.reset()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec passes through unchanged, and the height is forced exactly. For example,
        // 28 entries at 48 px give 1344 + 24 = 1368.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec((singleheight * characters.size + (singleheight * 0.5).toInt()).toInt(), View.MeasureSpec.EXACTLY))
    }



    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        // For example, with height 1368, y = 700 and 28 entries, 700 / 1368 * 28 = 14.3, which
        // truncates to 14. Out-of-range results are filtered below.
        val index = (event.y / height * characters.size).toInt()
        when(action) {
            MotionEvent.ACTION_DOWN , MotionEvent.ACTION_MOVE->{
                setBackgroundColor(resources.getColor(R.color.bg_page))
                // The listener is called only when the slot changes, so moving inside one slot
                // sends no repeated callbacks.
                if(choose != index  && index >= 0 && index< characters.size){
                    if((mOnTouchLetterChangedListener != null)){
                        mOnTouchLetterChangedListener?.ontouchLetterChange(characters[index])
                    }
                    choose = index;
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP -> {
                choose = -1
                setBackgroundColor(Color.TRANSPARENT);
                mOnTouchLetterChangedListener?.ontouchLeave();
                invalidate()
            }
            else -> {}

        }
        // Every event is consumed, so the bar receives the whole gesture.
        return true
    }

    interface OnTouchLetterChangedListener{
        fun ontouchLetterChange(letter: String)
        fun ontouchLeave()

    }

    var mOnTouchLetterChangedListener : OnTouchLetterChangedListener? = null
}
