/*
 * Callback notified when an inline OCR scan request fails; it carries no details.
 */
package com.zenmetix.prescription.ui.cardocr

interface FailCallback {
    fun onFailed()
}
