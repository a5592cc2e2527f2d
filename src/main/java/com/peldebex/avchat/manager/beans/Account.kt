/*
 * Immutable holder pairing an account id with its token and channel.
 */
package com.peldebex.avchat.manager.beans

data class Account(
    val accountId: String,
    val accountToken: String,
    val channel: String
)
