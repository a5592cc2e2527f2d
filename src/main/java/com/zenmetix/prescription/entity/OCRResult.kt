package com.zenmetix.prescription.entity

/**
 * The ocr reply to Dart.
 */
data class OCRResult(
    val cardNum: String?,
    val cardName: String?,
    val imagePath: String?,
    val imageKey: String?
)
