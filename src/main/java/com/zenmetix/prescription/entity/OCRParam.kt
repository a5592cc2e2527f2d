package com.zenmetix.prescription.entity

/**
 * Dart's ocr argument: which side of the ID card, and whose photo it is.
 */
data class OCRParam(
    val contentType: String?,
    val photoOwnerUid: String?
)
