/*
 * Shows OCR messages as app-wide toasts; a null message shows nothing.
 */
package com.zenmetix.prescription.help.ocr

import com.peldebex.mobile.ocr.ui.util.ToastEngine
import com.welletix.welvedex.base.toast.ZYToast
import com.zenmetix.prescription.App

class OCRToastEngineImpl : ToastEngine {

    override fun toast(message: String?) {
        message?.let { ZYToast.toast(App.INSTANCE, it) }
    }
}
