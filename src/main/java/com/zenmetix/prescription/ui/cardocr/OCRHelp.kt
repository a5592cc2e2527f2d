/*
 * Suspending wrapper around InlineScanResult. It returns the fragment's OCRResult on success and
 * throws InlineRequestOCRException on failure, resuming the continuation from whichever callback
 * fires.
 */
package com.zenmetix.prescription.ui.cardocr

import androidx.fragment.app.FragmentActivity

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

suspend fun FragmentActivity.requestOCRForResult(
    contentType: String,
    photoOwnerUid: String?
): OCRResult? = suspendCoroutine { continuation ->
    InlineScanResult(this,contentType,photoOwnerUid)
        .onSuccess(object :SuccessCallback{
            override fun onSuccess(scanData: OCRResult?) {
                continuation.resume(scanData)
            }
        })
        .onFail(object :FailCallback{
            override fun onFailed() {
                continuation.resumeWithException(InlineRequestOCRException())
            }
        })
        .requestScan()
}
