/*
 * Runs a suspending Retrofit call and folds its outcome into Results: a successful response whose
 * body has ok set yields its result, while a false ok flag, a non-2xx status or a thrown exception
 * yields a Failure carrying Errors.NetworkError.
 */
@file:JvmName("ReponseExtKt")

package com.peldebex.mobile.ocr.ui.ext

import com.peldebex.mobile.ocr.ui.entity.BaseEntity
import com.peldebex.mobile.ocr.ui.entity.Errors
import com.peldebex.mobile.ocr.ui.entity.Results
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

suspend fun <T> processApiResponseOCR(
    requestFunc: suspend () -> Response<BaseEntity<T>>
): Results<T?> {
    return try {
        val response = requestFunc.invoke()
        val code = response.code()
        val message = response.message()
        if (response.isSuccessful) {
            // A 2xx response with a null body throws here, so it ends up in the generic catch
            // below.
            val body = response.body()!!
            if (body.ok) {
                Results.success(body.result)   //请求成功          //包含data数据解析成功
            } else {
                Results.failure(Errors.NetworkError(body.error.code,body.error.message))
            }
        } else {
            Results.failure(Errors.NetworkError(code.toString(),message))
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that cancelling the coroutine still propagates instead of
        // turning into a Failure.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        // Any other exception becomes a default NetworkError, and its cause is only printed.
        Results.failure(Errors.NetworkError())
    }
}
