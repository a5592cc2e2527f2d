/*
 * Shows short toasts in two ways: static helpers use the system text toast with optional gravity,
 * offsets and text size, while instance methods inflate a layout, set its text view and center it.
 * The instance is a lazily created singleton bound to the application context, so the context
 * passed to later getInstance calls is ignored. Every text method returns without showing anything
 * when the message is empty or the resource id is zero.
 */
package com.welletix.welvedex.base.toast

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.welletix.jkysbase.R

class ZYToast(val context: Context) {

    companion object {
        @Volatile
        private var instance: ZYToast? = null

        @JvmStatic
        fun getInstance(context: Context): ZYToast {
            // Double-checked locking: the unsynchronized check skips the lock once the instance
            // exists, and the second check inside the lock stops two threads from both
            // constructing it. @Volatile makes the write visible to other threads.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        // Keeping the application context means the singleton does not keep an
                        // Activity alive.
                        instance = ZYToast(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun toast(context: Context, msg: String) {
            if (TextUtils.isEmpty(msg)) {
                return
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun toast(context: Context, msg: String, gravity: Int, xOffset: Int, yOffset: Int) {
            if (TextUtils.isEmpty(msg)) {
                return
            }
            val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
            toast.setGravity(gravity, xOffset, yOffset)
            toast.show()
        }

        @JvmStatic
        fun toast(context: Context, msg: String, gravity: Int, xOffset: Int, yOffset: Int, textSize: Int) {
            if (TextUtils.isEmpty(msg)) {
                return
            }
            val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
            toast.setGravity(gravity, xOffset, yOffset)
            // The default toast view is a LinearLayout whose first child is the TextView. A text
            // toast of Android 11 on has no view, and keeps the system's text size.
            val v = toast.view
            val ll = v as? LinearLayout
            val tv = ll?.getChildAt(0) as? TextView
            // textSize is taken in dp, so 14 gives 14dp scaled by the display density.
            tv?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize.toFloat())
            toast.show()
        }
    }

    fun toast(msg: String) {
        // Uses the library's toast_layout and its toast_tv text view.
        toast(msg, R.layout.toast_layout, R.id.toast_tv)
    }

    fun toast(msgResId: Int) {
        toast(msgResId, R.layout.toast_layout, R.id.toast_tv)
    }

    /**
     * 使用自定义布局显示toast
     *
     * @param msgResId
     */
    fun toast(msgResId: Int, toastLayoutId: Int, toastTextId: Int) {
        if (msgResId == 0) {
            return
        }
        val toast = Toast(context)
        // The layout is inflated with no parent, so the root's own layout_width and layout_height
        // attributes are not applied.
        val v = LayoutInflater.from(context).inflate(toastLayoutId, null)
        val tv = v.findViewById<TextView>(toastTextId)
        tv.setText(msgResId)
        toast.view = v
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }


    fun toast(msg: String, toastLayoutId: Int, toastTextId: Int) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        val toast = Toast(context)
        val v = LayoutInflater.from(context).inflate(toastLayoutId, null)
        val tv = v.findViewById<TextView>(toastTextId)
        tv.text = msg
        toast.view = v
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    /**
     * The caller's view is shown as given, centered, with no text set.
     */
    fun toast(toastView: View) {
        val toast = Toast(context)
        toast.view = toastView
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }
}
