/*
 * Success carries data, and Error's Nothing type fits any HttpResult<T> through out-variance.
 */
package com.peldebex.mobile.upgrade.work

/**
 * 版本检测请求结果
 */
sealed class HttpResult<out T> {
    data class Success<out T>(val data: T) : HttpResult<T>()
    data class Error(val exception: Exception) : HttpResult<Nothing>()
}
