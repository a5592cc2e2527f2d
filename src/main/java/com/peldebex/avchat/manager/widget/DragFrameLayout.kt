/*
 * A frame layout that the user can drag around the screen or tap. Each constructor installs the
 * same touch listener on the view itself. A down event records where the finger sits inside the
 * view. Move events past a slop reposition the view by rewriting its left and top margins, clamped
 * to screen insets. An up event near the down point fires the click listener.
 */
package com.peldebex.avchat.manager.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.peldebex.avchat.manager.utils.ScreenUtil
import kotlin.math.abs
import kotlin.math.max

class DragFrameLayout : FrameLayout {
    /**
     * Raw screen coordinates of the last down event. Move events never update them, so every
     * distance check compares against the original press point.
     */
    private var lastX = 0
    private var lastY = 0
    /**
     * Offset of the finger from the view's top-left corner at press time, so the view keeps the
     * same grab point while it follows the finger.
     */
    private var inX = 0
    private var inY = 0
    /**
     * Pixel insets the view must keep from the screen edges. The right and bottom fields hold
     * distances from those edges, not coordinates.
     */
    private var paddingRect: Rect? = null

    interface DragFrameLayoutClickListener {
        fun onClick()
    }

    /**
     * Optional; while it is unset, taps are ignored.
     */
    private var clickListener: DragFrameLayoutClickListener? = null

    fun setClickListener(clickListener: DragFrameLayoutClickListener) {
        this.clickListener = clickListener
    }

    @SuppressLint("ClickableViewAccessibility")
    private val smallPreviewTouchListener: OnTouchListener =
        object : OnTouchListener {
            override fun onTouch(
                v: View,
                event: MotionEvent,
            ): Boolean {
                val curX = event.rawX.toInt()
                val curY = event.rawY.toInt()
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = curX
                        lastY = curY
                        val position = intArrayOf(0, 0)
                        getLocationOnScreen(position)
                        inX = curX - position[0]
                        inY = curY - position[1]
                    }

                    // Treated as a click when the pointer barely moved
                    MotionEvent.ACTION_UP ->
                        if (max(abs(lastX - curX), abs(lastY - curY)) <= 5) {
                            clickListener?.onClick()
                        }

                    MotionEvent.ACTION_MOVE -> {
                        // Measured from the press point, not the previous move, so a drag that
                        // returns near its start falls back under the slop.
                        val maxMove = max(abs(lastX - curX), abs(lastY - curY))
                        // For example, a finger 7 px from where it went down leaves the view in
                        // place, so small jitter does not nudge it.
                        if (maxMove < TOUCH_SLOP) {
                            return true
                        }
                        val left: Int
                        val top: Int
                        // Created on the first drag past the slop and reused after that. The
                        // larger bottom inset keeps the view further from the lower edge.
                        if (paddingRect == null) {
                            val leftP = ScreenUtil.dip2px(10f)
                            val topP = ScreenUtil.dip2px(20f)
                            val rightP = ScreenUtil.dip2px(10f)
                            val bottomP = ScreenUtil.dip2px(70f)
                            paddingRect = Rect(leftP, topP, rightP, bottomP)
                        }
                        // Horizontal clamp example: with screen width 1080, view width 300 and
                        // right inset 30, a raw left of 900 gives 900+300 >= 1050, so left becomes
                        // 1080-300-30 = 750.
                        if (curX - inX <= paddingRect!!.left) {
                            left = paddingRect!!.left
                        } else if (curX - inX + v.width >= ScreenUtil.screenWidth - paddingRect!!.right) {
                            left =
                                ScreenUtil.screenWidth - v.width - paddingRect!!.right
                        } else {
                            left = curX - inX
                        }
                        // The vertical clamp works the same way, using the top and bottom insets.
                        if (curY - inY <= paddingRect!!.top) {
                            top = paddingRect!!.top
                        } else if (curY - inY + v.height >= ScreenUtil.screenHeight - paddingRect!!.bottom) {
                            top =
                                ScreenUtil.screenHeight - v.height - paddingRect!!.bottom
                        } else {
                            top = curY - inY
                        }
                        // The cast requires the parent to supply FrameLayout.LayoutParams.
                        // NO_GRAVITY makes the margins count from the parent's top-left, and
                        // reassigning layoutParams requests a new layout.
                        val layoutParams = v.layoutParams as LayoutParams
                        layoutParams.gravity = Gravity.NO_GRAVITY
                        layoutParams.leftMargin = left
                        layoutParams.topMargin = top
                        v.layoutParams = layoutParams
                    }

                    else -> {
                    }
                }

                // Every event is consumed, so the view's own click handling never runs. Taps reach
                // callers only through clickListener.
                return true
            }
        }

    /**
     * All three constructors attach the same listener, so inflated and code-created instances drag
     * alike.
     */
    constructor(context: Context) : super(context) {
        setOnTouchListener(smallPreviewTouchListener)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setOnTouchListener(smallPreviewTouchListener)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        setOnTouchListener(smallPreviewTouchListener)
    }

    companion object {
        /**
         * Raw pixels, not dp, from the press point before a move repositions the view.
         */
        private const val TOUCH_SLOP = 10
    }
}
