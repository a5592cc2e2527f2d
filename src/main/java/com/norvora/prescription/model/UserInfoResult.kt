/*
 * Bundles a StoreInfo and a UserInfo into one Serializable value.
 */
package com.norvora.prescription.model

import java.io.Serializable

data class UserInfoResult(
    val storeInfo: StoreInfo,
    val userInfo: UserInfo
) : Serializable
