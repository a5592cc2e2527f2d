/*
 * Retrofit endpoint for the OCR upload; @Url lets each call supply its own address, and the
 * prepared multipart body is posted unchanged.
 */
package com.peldebex.mobile.ocr.ui.net

import com.peldebex.mobile.ocr.ui.entity.BaseEntity
import com.peldebex.mobile.ocr.ui.entity.OcrResult
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface OCRService {
    @POST
    suspend fun uploadPicture(@Url url:String,@Body image: RequestBody): Response<BaseEntity<OcrResult>>
}
