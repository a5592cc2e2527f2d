/*
 * Parcelable OCR response carrying a code, a message and an OCRData payload.
 */
package com.peldebex.mobile.ocr.ui.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OcrResult(
    val code:String,
    val message:String,
    val data:OCRData
):Parcelable
