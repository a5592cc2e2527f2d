/*
 * Callback receiving the possibly null OCRResult when an inline scan succeeds.
 */
package com.zenmetix.prescription.ui.cardocr

interface SuccessCallback {
    fun onSuccess(scanData: OCRResult?)
}
