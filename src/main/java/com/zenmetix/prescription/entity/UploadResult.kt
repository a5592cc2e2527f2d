package com.zenmetix.prescription.entity

/**
 * The upload answer: "NO_ERROR" as code when the file was kept, and its URL.
 */
data class UploadResult(
    val code: String?,
    val message: String?,
    val data: UploadData?
) {
    data class UploadData(val url: String?)
}
