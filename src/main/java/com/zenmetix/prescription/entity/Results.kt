package com.zenmetix.prescription.entity

sealed class Results<out T> {
    companion object {
        fun <T> success(result: T): Results<T> = Success(result)
        fun <T> failure(error: Throwable): Results<T> = Failure(error)
    }

    data class Success<T>(val data: T) : Results<T>()
    data class Failure(val error: Throwable) : Results<Nothing>()
}
