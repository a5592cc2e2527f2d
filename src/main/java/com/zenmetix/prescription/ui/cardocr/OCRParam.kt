/*
 * Value pairing a content type with a photo owner id.
 */
package com.zenmetix.prescription.ui.cardocr

data class OCRParam(
    val contentType: String,
    val photoOwnerUid: String
)
