package com.zenmetix.prescription.ext

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

@JvmName("toastIn")
fun toast(context: Context, message: String) = context.toast(message)

/** Shows the text the block gives, while the fragment is attached. */
fun Fragment.toast(message: () -> String) {
    context?.toast(message())
}
