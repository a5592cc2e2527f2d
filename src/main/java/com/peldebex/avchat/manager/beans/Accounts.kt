/*
 * Ties a nullable list of full Account values, tokens included, to one user id.
 */
package com.peldebex.avchat.manager.beans

data class Accounts(
    val accountDTOs: List<Account>?,
    val userId: Long
)
