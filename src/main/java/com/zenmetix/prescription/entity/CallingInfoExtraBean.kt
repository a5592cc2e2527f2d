/*
 * Serializable call details, such as group, prescription id and title; every field may be null.
 */
package com.zenmetix.prescription.entity

import java.io.Serializable

data class CallingInfoExtraBean(
    val callName: String?,
    val groupId: String?,
    val groupTitle: String?,
    val videoFrom: String?,
    val prescriptionId: String?,
    val title: String?
) : Serializable
