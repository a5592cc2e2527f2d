/*
 * Server error detail carried inside BaseEntity, made of a string code and a message.
 */
package com.peldebex.avchat.manager.net

data class Error(
    val code: String,
    val message: String
)
