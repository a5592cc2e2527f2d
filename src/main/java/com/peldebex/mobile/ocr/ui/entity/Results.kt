/*
 * Two-case result: Success holds a value and Failure a Throwable; because T is covariant, Failure
 * (typed Results<Nothing>) fits any Results<T>.
 */
package com.peldebex.mobile.ocr.ui.entity

sealed class Results<out T> {
    data class Success<out T>(val data: T) : Results<T>()
    data class Failure(val error: Throwable) : Results<Nothing>()

    companion object {
        fun <T> success(result: T): Results<T> = Success(data = result)
        fun <T> failure(error: Throwable): Results<T> = Failure(error)
    }
}
