/*
 * Scan outcome handed to callers: card number, name, image path and key. Any field may be null.
 */
package com.zenmetix.prescription.ui.cardocr

data class OCRResult (
    val cardNum: String?,
    val cardName: String?,
    val imagePath: String?,
    val imageKey: String?
)
