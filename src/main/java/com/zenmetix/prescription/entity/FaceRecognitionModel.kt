package com.zenmetix.prescription.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The face compare answer: the server's face signature and whether the face matched.
 */
@Parcelize
data class FaceRecognitionModel(
    val faceSign: String?,
    val match: Boolean?
) : Parcelable
