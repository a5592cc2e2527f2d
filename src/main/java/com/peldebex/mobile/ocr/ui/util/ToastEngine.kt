/*
 * Hook for showing a short message to the user; the message may be null.
 */
package com.peldebex.mobile.ocr.ui.util

interface ToastEngine {
    fun toast(message: String?)
}
