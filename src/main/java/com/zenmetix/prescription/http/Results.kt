/*
 * Success-or-failure wrapper; because T is covariant, Failure, typed Results<Nothing>, fits any
 * Results<T>.
 */
package com.zenmetix.prescription.http

sealed class Results<out T> {
    companion object {
        fun <T> success(result: T): Results<T> = Success(result)
        fun <T> failure(error: Throwable): Results<T> = Failure(error)
    }

    data class Success<T>(val data: T) : Results<T>()
    data class Failure(val error: Throwable) : Results<Nothing>()
}
