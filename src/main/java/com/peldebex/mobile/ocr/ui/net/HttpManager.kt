/*
 * Uploads an ID-card image for OCR as a multipart form and returns the parsed result.
 * ocrIDCardImage builds the form from the file, the call arguments and the global
 * OCRManager.config. It sends the form through the configured Retrofit engine's OCRService when
 * one is set, and otherwise through zyHttpPost. zyHttpPost turns ZyHttp's callback into a suspend
 * call.
 */
package com.peldebex.mobile.ocr.ui.net

import com.peldebex.mobile.ocr.ui.OCRManager
import com.peldebex.mobile.ocr.ui.entity.BaseEntity
import com.peldebex.mobile.ocr.ui.entity.Errors
import com.peldebex.mobile.ocr.ui.entity.OcrResult
import com.welvedex.http.ZyHttp
import com.welvedex.http.callback.ApiCallback
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response
import retrofit2.Retrofit

object HttpManager {

    suspend fun ocrIDCardImage(
        url: String,
        filePath: String,
        userId: String?,
        photoOwnerUid: String?,
        idCardSide: String,
    ): Response<BaseEntity<OcrResult>> {
        val file = File(filePath)
        val requestFile = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "image",
                file.name,
                file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            )
            .addFormDataPart("businessCode", OCRManager.config.businessCode)
            .addFormDataPart("idCardSide", idCardSide)
            .addFormDataPart("userId", userId.toString())
        // The photoOwnerUid part is left out entirely when it is null, rather than sent empty.
        if (photoOwnerUid != null) {
            requestFile.addFormDataPart("photoOwnerUid", photoOwnerUid)
        }
        val requestBody = requestFile.build()
        // The config is read on every call, so setting or clearing the engine affects the next
        // upload.
        val ocrHttpEngine = OCRManager.config.ocrHttpEngine
        return if (ocrHttpEngine != null) {
            val mRetrofit: Retrofit = ocrHttpEngine.retrofit()
            mRetrofit.create(OCRService::class.java).uploadPicture(url, requestBody)
        } else {
            zyHttpPost(url, requestBody)
        }
    }


    suspend fun zyHttpPost(
        url: String,
        body: MultipartBody
    ): Response<BaseEntity<OcrResult>> = suspendCoroutine { con ->
        ZyHttp.POST(url)
            .setRequestBody(body)
            .request(object : ApiCallback<BaseEntity<OcrResult>>() {
                override fun onFail(code: Int, msg: String?) {
                    con.resumeWithException(Errors.NetworkError(code.toString(), msg.toString()))
                }

                override fun onSuccess(data: BaseEntity<OcrResult>?) {
                    // The data may be null, so callers must check the body of a successful
                    // Response.
                    con.resume(Response.success(data))
                }
            })
    }
}
