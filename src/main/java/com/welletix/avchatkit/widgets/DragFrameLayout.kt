/*
 * Makes a FrameLayout draggable by its own touch listener. A press records the finger's offset
 * inside the view, moves past TOUCH_SLOP shift it through its layout margins clamped inside a dp
 * inset from the screen edges, and a release near the press point goes to clickListener. The press
 * must come first, since its fields feed the later events. The parent must use
 * FrameLayout.LayoutParams.
 */
package com.welletix.avchatkit.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.peldebex.avchat.manager.utils.ScreenUtil

/**
 * 自定义 小窗口 驱动 类，用于拖动小窗口
 */

class DragFrameLayout : FrameLayout {
    companion object {
        /**
         * Raw pixels from the press point before dragging starts; the click check on release uses
         * its own limit of 5.
         */
        private val TOUCH_SLOP = 10
    }
    private var clickListener:DragFrameLayoutClickListener? = null
    private var lastX: Int = 0
    private var lastY: Int = 0
    private var inX: Int = 0
    private var inY: Int = 0
    private var paddingRect: Rect? = null

    /**
     * Property initializers run right after super, so smallPreviewTouchListener is already set
     * when each constructor body installs it.
     */
    constructor(context: Context) : super(context) {
        setOnTouchListener(smallPreviewTouchListener)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnTouchListener(smallPreviewTouchListener)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        setOnTouchListener(smallPreviewTouchListener)
    }


    //这个函数用于处理手势
    private val smallPreviewTouchListener = object : OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val x = event.rawX.toInt()
            val y = event.rawY.toInt()
            when (event.action) {
                //手指按下
                MotionEvent.ACTION_DOWN -> {
                    //第一次手势操作的.x坐标
                    lastX = x
                    //第一次手势操作的.y坐标
                    lastY = y
                    // With the view's screen position, inX/inY keeps the same point of the view
                    // under the finger while dragging.
                    val location = IntArray(2)
                    getLocationOnScreen(location)
                    //触摸点相对 view 的 x 偏移
                    inX = x - location[0]
                    //触摸点相对 view 的 y 偏移
                    inY = y - location[1]
                }
                //手指在屏幕滑动松开手势
                MotionEvent.ACTION_UP ->
                    if (Math.max(Math.abs(lastX - x), Math.abs(lastY - y)) <= 5) {
                        // lastX/lastY change only on press, so a drag that ends within 5 px of its
                        // start still counts as a click.
                        clickListener?.onClick()
                    }
                //手指在屏幕上移动
                MotionEvent.ACTION_MOVE -> {
                    if (Math.max(Math.abs(lastX - x), Math.abs(lastY - y)) >= TOUCH_SLOP) {
                        if (paddingRect == null) {
                            // Insets are left, top, right, bottom. Example: 1080 px screen, 300 px
                            // wide view, 30 px right inset, x - inX = 800 gives 1100 ≥ 1050, so l
                            // = 750.
                            paddingRect = Rect(
                                ScreenUtil.dip2px(
                                    10f
                                ), ScreenUtil.dip2px(20f),
                                ScreenUtil.dip2px(10f), ScreenUtil.dip2px(70f)
                            )
                        }
                        //左边距：限制在 paddingRect 的左右边界内
                        val l: Int = if ((x - inX) <= (paddingRect?.left ?: 0)) {
                            //超出左边界时贴住左侧
                            (paddingRect?.left ?: 0)
                        } else if ((x - inX) + v.width >= ScreenUtil.screenWidth - (paddingRect?.right ?: 0)) {
                            //超出右边界时贴住右侧
                            ScreenUtil.screenWidth -  v.width - (paddingRect?.right ?: 0)
                        } else {
                            //跟随手指位置
                            x - inX
                        }
                        //上边距：限制在 paddingRect 的上下边界内
                        val t: Int = if ((y - inY) <= (paddingRect?.top ?: 0)) {
                            //超出上边界时贴住顶部
                            (paddingRect?.top ?: 0)
                        } else if ((y - inY) + v.height >= ScreenUtil.screenHeight - (paddingRect?.bottom ?: 0)){
                            //超出下边界时贴住底部
                            ScreenUtil.screenHeight - v.height - (paddingRect?.bottom ?: 0)
                        } else {
                            //跟随手指位置
                            y - inY
                        }
                        val layoutParams = v.layoutParams as LayoutParams
                        // Clearing gravity makes the margins place the view from the parent's
                        // top-left.
                        layoutParams.gravity = Gravity.NO_GRAVITY
                        layoutParams.leftMargin = l
                        layoutParams.topMargin = t
                        v.layoutParams = layoutParams
                    }

                }
            }
            // Consuming every event keeps MOVE and UP coming here and blocks the view's own click
            // handling.
            return true
        }
    }

    interface DragFrameLayoutClickListener {
        fun onClick()
    }

    fun setClickListener(clickListener: DragFrameLayoutClickListener) {
        this.clickListener = clickListener
    }

}
