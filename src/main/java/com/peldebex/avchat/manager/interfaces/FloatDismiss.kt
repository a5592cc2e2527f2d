/*
 * Contract with one no-argument dismiss call that returns nothing.
 */
package com.peldebex.avchat.manager.interfaces

interface FloatDismiss {
    fun dismiss()
}
