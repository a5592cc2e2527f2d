/*
 * Wraps an operation's outcome: Success carries optional data, while Failure carries a Throwable
 * and, being Results<Nothing>, fits any Results<T>.
 */
package com.peldebex.avchat.manager.net

sealed class Results<out T> {

    companion object {
        fun <T> success(result: T): Results<T> = Success(result)
        fun <T> failure(error: Throwable): Results<T> = Failure(error)
    }

    data class Success<out T>(val data: T?) : Results<T>()

    data class Failure(val error: Throwable) : Results<Nothing>()
}
