package com.zenmetix.prescription.entity

/**
 * What Dart's login call carries: the session token and the user.
 */
data class UserData(
    val token: String?,
    val userInfo: UserInfo?
)
