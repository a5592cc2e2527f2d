/*
 * Wraps a non-null list of UserAccountDTO entries.
 */
package com.peldebex.avchat.manager.beans

data class OtherAccounts(
    val userAccountDTOs: List<UserAccountDTO>
)
