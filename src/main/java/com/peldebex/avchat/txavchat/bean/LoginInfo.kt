/*
 * Pairs an account with its token; either may be null.
 */
package com.peldebex.avchat.txavchat.bean

data class LoginInfo(
    val account: String?,
    val token: String?
)
