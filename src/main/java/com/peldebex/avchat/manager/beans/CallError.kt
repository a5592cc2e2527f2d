/*
 * Error holder whose code defaults to 0 and whose message defaults to null.
 */
package com.peldebex.avchat.manager.beans

data class CallError(
    val code: Int? = 0,
    val message: String? = null
)
