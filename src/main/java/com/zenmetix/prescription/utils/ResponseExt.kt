/*
 * Turns a suspending Retrofit call into a Results value. HTTP failures and bodies with ok false
 * become NetworkError failures, and successful bodies yield their result. Cancellation is rethrown
 * so coroutine cancellation still propagates.
 */
package com.zenmetix.prescription.utils

import com.zenmetix.prescription.http.BaseEntity
import com.zenmetix.prescription.http.Errors
import com.zenmetix.prescription.http.Results
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

/**
 * <pre>
 *     desc      : 接口处理方法
 * </pre>
 */

suspend fun <T> processApiResponse(requestFunc: suspend () -> Response<BaseEntity<T>>): Results<T> {
    return try {
        val response = requestFunc()

        val code = response.code()
        val message = response.message()

        // 平台相关的网络状态: http status code
        if (response.isSuccessful) {
            // A successful response with no body throws here and ends as the default NetworkError
            // in the catch.
            val body = response.body()!!
            if (body.ok) {
                Results.success(body.result)
            } else {
                Results.failure(Errors.NetworkError(body.error.code.toInt(), body.error.message))
            }
        } else {
            // Here code and message come from the HTTP status, for example 500 with its reason
            // phrase.
            Results.failure(Errors.NetworkError(code, message))
        }

    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other exception produces a NetworkError with its default values.
        Results.failure(Errors.NetworkError())
    }
}
