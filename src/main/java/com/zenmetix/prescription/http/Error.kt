/*
 * Error details carried inside a response envelope: a code and a message.
 */
package com.zenmetix.prescription.http

data class Error(
    val code: String,
    val message: String
)
