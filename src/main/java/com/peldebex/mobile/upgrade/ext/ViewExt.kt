/*
 * Wraps click handlers, either a listener or a lambda, in OnSingleClickListener so that rapid
 * repeated clicks are dropped.
 */
package com.peldebex.mobile.upgrade.ext

import android.view.View
import com.peldebex.mobile.upgrade.utils.OnSingleClickListener

fun View.setOnSingleClickListener(l: View.OnClickListener) {
    setOnClickListener(OnSingleClickListener(l))
}

fun View.setOnSingleClickListener(l: (View) -> Unit) {
    setOnClickListener(OnSingleClickListener(l))
}
