/*
 * Holds the HTTP engine, toast engine and business code that OCRManager.init stores for the OCR
 * module.
 */
package com.peldebex.mobile.ocr.ui

import com.peldebex.mobile.ocr.ui.util.OCRHttpEngine
import com.peldebex.mobile.ocr.ui.util.ToastEngine

data class OCRConfig constructor(
    var ocrHttpEngine: OCRHttpEngine? = null,
    var toastEngine: ToastEngine? = null,
    var businessCode: String
)
