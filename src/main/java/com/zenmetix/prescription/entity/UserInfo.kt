package com.zenmetix.prescription.entity

/**
 * The signed-in user as the server and Dart give it.
 */
data class UserInfo(
    val userId: Long?,
    val mobile: String?
)
