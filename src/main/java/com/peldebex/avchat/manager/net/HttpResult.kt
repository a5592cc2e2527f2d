package com.peldebex.avchat.manager.net

import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

/**
 * Throws only a cancellation: HTTP errors keep status code and message, ok=false uses the server
 * error or "000", any other exception becomes the default NetworkError.
 */
internal suspend fun <T> processApiResponse(requestFunc: suspend () -> Response<BaseEntity<T>>): Results<T> {
    return try {
        val response = requestFunc()
        val code = response.code()
        val msg = response.message()
        if (response.isSuccessful) {
            // An empty 2xx body throws here and ends up as the default NetworkError.
            val result = response.body()!!
            if (result.ok) {
                Results.success(result.result)
            } else {
                val code = result.error?.code ?: "000"//未知错误码
                val msg = result.error?.message ?: "网络异常"
                Results.failure<T>(Errors.NetworkError(code, msg))
            }
        } else {
            Results.failure<T>(Errors.NetworkError(code.toString(), msg))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        Results.failure<T>(Errors.NetworkError())
    }
}
