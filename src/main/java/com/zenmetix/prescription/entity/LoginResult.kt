/*
 * Login result; userInfo and uid may be null, and newToken and uid are mutable.
 */
package com.zenmetix.prescription.entity

data class LoginResult(
        val token: String,
        val userInfo: UserInfo?,
        val yxToken: String,

        var newToken: String,//新的token
        var uid: Long?//新的用户id
)
