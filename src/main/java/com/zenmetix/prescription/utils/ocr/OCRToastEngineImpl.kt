/*
 * Adapts the OCR toast callback to the app's toast helper, showing each non-null message through
 * the application instance and dropping null ones.
 */
package com.zenmetix.prescription.utils.ocr

import com.peldebex.mobile.ocr.ui.util.ToastEngine
import com.zenmetix.prescription.App
import com.zenmetix.prescription.ext.toast

class OCRToastEngineImpl : ToastEngine {
    override fun toast(message: String?) {
        message?.let {
            toast(App.INSTANCE, it)
        }
    }
}
