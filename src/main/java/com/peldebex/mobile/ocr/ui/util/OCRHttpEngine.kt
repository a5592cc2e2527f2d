/*
 * Supplies the Retrofit instance that HttpManager uses for OCR uploads instead of ZyHttp.
 */
package com.peldebex.mobile.ocr.ui.util

import retrofit2.Retrofit

interface OCRHttpEngine {
    /**
     * 获取Retrofit 用于请求图片OCR
     */
    fun retrofit(): Retrofit
}
