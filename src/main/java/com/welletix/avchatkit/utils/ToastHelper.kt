/*
 * Shows a short custom-layout toast near the bottom of the screen, taking either literal text or a
 * string resource id.
 */
package com.welletix.avchatkit.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.welletix.avchatkit.R

object ToastHelper {
    fun show(context: Context, strMsg: String? = null, intMsg: Int? = 0) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.avchat_kit_custom_toast, null)
        val text = layout.findViewById<TextView>(R.id.text)
        // Literal text wins; intMsg is read as a string resource id only when strMsg is null.
        text.text = strMsg ?: intMsg?.let { context.resources.getString(it) }
        val toast = Toast(context)
        // The 320 is a pixel offset upward from the bottom edge, so the gap on screen depends on
        // display density.
        toast.setGravity(Gravity.BOTTOM, 0, 320)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = layout
        toast.show()
    }
}
