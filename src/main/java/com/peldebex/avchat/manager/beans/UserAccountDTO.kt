/*
 * Pairs a numeric user id with a mutable list of AccountDTO entries.
 */
package com.peldebex.avchat.manager.beans

data class UserAccountDTO(val accountDTOs: MutableList<AccountDTO>, val userId: Long)
