/*
 * An immutable snapshot of the face screen holding the loading flag, an error and the comparison
 * model. initial() gives the empty state that seeds the ViewModel.
 */
package com.zenmetix.prescription.ui.facerecognition

import com.zenmetix.prescription.entity.FaceRecognitionModel

data class FaceRecognitionViewState(
    val isLoading: Boolean,
    val throwable: Throwable?,
    val faceRecognitionModel: FaceRecognitionModel?
) {
    companion object {
        fun initial() = FaceRecognitionViewState(
            isLoading = false,
            throwable = null,
            faceRecognitionModel = null
        )
    }
}
