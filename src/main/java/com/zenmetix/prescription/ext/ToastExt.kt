package com.zenmetix.prescription.ext

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

fun toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

@JvmName("toastIn")
fun Context.toast(message: String) = toast(this, message)

/** Shown only while the fragment is attached. */
fun Fragment.toast(message: () -> String) {
    context?.let { toast(it, message()) }
}
