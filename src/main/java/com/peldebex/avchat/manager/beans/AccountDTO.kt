/*
 * Carries the same id and channel as Account, but no token.
 */
package com.peldebex.avchat.manager.beans

data class AccountDTO(
    val accountId: String,
    val channel: String
)
