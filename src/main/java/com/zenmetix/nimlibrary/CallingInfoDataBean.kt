/*
 * Holds one call's group id, call name and group title; serializable.
 */
package com.zenmetix.nimlibrary

import java.io.Serializable

data class CallingInfoDataBean(
    val callName: String,
    val groupId: Long,
    val groupTitle: String
) : Serializable
