/*
 * Holds one user's record as flat, non-null strings covering identity, contact, store link, role,
 * status and pharmacist qualification and registration details.
 */
package com.norvora.prescription.model

import java.io.Serializable

/**
 * Dates and statuses are kept as plain Strings, so nothing is parsed here; data-class equality
 * compares every field.
 */
data class UserInfo(
    val backIdCard: String,
    val createTime: String,
    val frontIdCard: String,
    val handwrittenSignature: String,
    val id: String,
    val idNo: String,
    val mobile: String,
    val modifyTime: String,
    val monitorStatus: String,
    val name: String,
    val openId: String,
    val pharmacistQualification: String,
    val pharmacistRegistration: String,
    val qualificationDate: String,
    val qualificationNumber: String,
    val registerDate: String,
    val registerNumber: String,
    val role: String,
    val status: String,
    val storeId: String,
    val title: String,
    val type: String,
    val userId: String,
    val verifyReason: String
) : Serializable
