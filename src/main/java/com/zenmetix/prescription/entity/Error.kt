package com.zenmetix.prescription.entity

/**
 * The error of a BaseEntity answer; the code is text.
 */
data class Error(
    val code: String,
    val message: String
)
