/*
 * Closed set of failure exceptions; NetworkError defaults to code -1 and empty text.
 */
package com.zenmetix.prescription.http

sealed class Errors: Exception() {
    object SingleError : Errors()
    object EmptyInputError : Errors()
    object EmptyResultsError : Errors()
    data class NetworkError(val code: Int = -1, val desc: String = "") : Errors()
}
