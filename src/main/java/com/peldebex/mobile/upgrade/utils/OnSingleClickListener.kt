/*
 * Ignores clicks that come too soon after the last accepted one.
 */
package com.peldebex.mobile.upgrade.utils

import android.view.View

class OnSingleClickListener(private val onClickListener: View.OnClickListener) : View.OnClickListener {

    constructor(listener: (View) -> Unit) : this(
        View.OnClickListener { listener(it) }
    )

    override fun onClick(v: View) {
        val currentClickTimeMillis = System.currentTimeMillis()
        // For example, after a click accepted at 1000 ms, a click at 1150 is ignored and one at
        // 1200 runs.
        if (currentClickTimeMillis >= previousClickTimeMillis + DELAY_MILLIS) {
            previousClickTimeMillis = currentClickTimeMillis
            onClickListener.onClick(v)
        }
    }

    companion object {
        /**
         * Shared by all instances, so an accepted click on one view blocks every wrapped view for
         * 200 ms.
         */
        private var previousClickTimeMillis: Long = 0
        private const val DELAY_MILLIS: Long = 200
    }
}
