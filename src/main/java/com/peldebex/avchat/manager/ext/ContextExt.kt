/*
 * Shows a long-duration toast from a custom layout near the bottom of the screen, for either a
 * Fragment or a Context. Both functions call the supplier lambda several times, once for the null
 * check and again for each type test, so it should return the same value each time. A null result
 * shows nothing, and any RuntimeException is caught and printed.
 */
package com.peldebex.avchat.manager.ext

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.peldebex.avchat.manager.R

/**
 * Returns null and shows nothing when the fragment has no context.
 */
fun Fragment.toast(value: () -> String?): Unit? =
    context?.run ctx@{
        try {
            value
                .invoke()
                ?.run {
                    val view = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                        R.layout.avchat_kit_custom_toast,
                        null
                    )
                    val toastTxt = view.findViewById<View>(R.id.text) as TextView
                    if (value.invoke() is String) toastTxt.text = value.invoke() as String
                    if ((value.invoke() as Any?) is Int) toastTxt.text = this@ctx.resources.getString((value.invoke() as Any?) as Int)
                    val toast = Toast(this@ctx)
                    // Anchored to the bottom edge and raised 320 pixels above it.
                    toast.setGravity(Gravity.BOTTOM, 0, 320)
                    toast.duration = Toast.LENGTH_LONG
                    toast.view = view
                    toast.show()
                }
        } catch (runtimeException: RuntimeException) {
            runtimeException.printStackTrace()
        }
    }

/**
 * The suppression covers inflating the toast layout with a null root, since a toast has no parent
 * view.
 */
@SuppressLint("InflateParams")
fun Context.toast(value: () -> Any?) {
    try {
        value
            .invoke()
            ?.run {
                val view = (getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                    R.layout.avchat_kit_custom_toast,
                    null
                )
                val toastTxt = view.findViewById<View>(R.id.text) as TextView
                if (value.invoke() is String) toastTxt.text = value.invoke() as String
                // An Int is resolved as a string resource id; a value of any other type leaves the
                // layout's own text.
                if (value.invoke() is Int) toastTxt.text = this@toast.resources.getString(value.invoke() as Int)
                val toast = Toast(this@toast)
                toast.setGravity(Gravity.BOTTOM, 0, 320)
                toast.duration = Toast.LENGTH_LONG
                toast.view = view
                toast.show()
            }
    } catch (runtimeException: RuntimeException) {
        runtimeException.printStackTrace()
    }
}
