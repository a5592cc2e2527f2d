/*
 * Single-method callback whose event value may be null.
 */
package com.peldebex.avchat.txavchat.utils

interface Observer<T> {
    fun onEvent(t: T?)
}
