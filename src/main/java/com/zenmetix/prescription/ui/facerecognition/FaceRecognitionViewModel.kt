/*
 * Exposes the face comparison outcome to the UI as a LiveData view state. uploadPhoto launches in
 * viewModelScope and waits for the repository's upload-then-compare chain. It then posts a copy of
 * the current state that holds either the error or the model and clears the other.
 */
package com.zenmetix.prescription.ui.facerecognition

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenmetix.prescription.entity.Results
import com.zenmetix.prescription.utils.toJson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class FaceRecognitionViewModel @Inject constructor(
    private val repo: FaceRecognitionRepository
) : ViewModel(){

    /**
     * Seeded with initial(), so value is not null when a result arrives. The null checks that
     * throw below depend on this.
     */
    private val _viewStateLiveData = MutableLiveData(FaceRecognitionViewState.initial())
    val viewStateLiveData: LiveData<FaceRecognitionViewState> get() = _viewStateLiveData

    fun uploadPhoto(file: String?, prescriptionId: String?, scene: String?) {
        viewModelScope.launch {
            val faceResults = repo.faceResult(file, prescriptionId, scene)
            if (faceResults is Results.Failure) {
                Timber.d("失败")
                val state = _viewStateLiveData.value
                    ?: throw NullPointerException("MutableLiveData<${FaceRecognitionViewState::class.java}> not contain value.")
                // The positional copy arguments are isLoading false, the error, and a null model,
                // so a model from an earlier success is cleared.
                _viewStateLiveData.postValue(state.copy(false, faceResults.error, null))
            } else if (faceResults is Results.Success){
                Timber.d("成功>>" + faceResults.data?.toJson())
                val state = _viewStateLiveData.value
                    ?: throw NullPointerException("MutableLiveData<${FaceRecognitionViewState::class.java}> not contain value.")
                _viewStateLiveData.postValue(state.copy(false, null, faceResults.data))
            }
        }
    }
}
