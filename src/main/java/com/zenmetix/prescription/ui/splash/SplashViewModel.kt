/*
 * Loads splash information on the view model's coroutine scope and publishes each outcome as an
 * immutable SplashViewState through LiveData. The state starts out loading, and a load replaces it
 * with either the error or the first returned item.
 */
package com.zenmetix.prescription.ui.splash

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenmetix.prescription.http.Results
import com.norvora.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch

class SplashViewModel(private val repo: SplashRepository) : BaseViewModel() {

    /**
     * Seeded with the initial loading state, so the value is non-null before any load finishes;
     * the null checks below rely on this.
     */
    private val _stateLiveData = MutableLiveData(SplashViewState.initial())
    val stateLiveData: LiveData<SplashViewState> = _stateLiveData

    /**
     * Each call launches its own coroutine, and each one posts a result when it finishes.
     */
    fun loadSplashInfo() {
        viewModelScope.launch {
            val result = repo.loadSplashInfo()
            when (result) {
                is Results.Failure -> {
                    // On failure, loading stops, the error is kept and any earlier splash info is
                    // cleared.
                    _stateLiveData.postValue(
                        (_stateLiveData.value
                            ?: throw NullPointerException("MutableLiveData<${SplashViewState::class.java}> not contain value."))
                            .copy(
                                isLoading = false,
                                throwable = result.error,
                                splashInfo = null
                            )
                    )
                }
                is Results.Success -> {
                    _stateLiveData.postValue(
                        (_stateLiveData.value
                            ?: throw NullPointerException("MutableLiveData<${SplashViewState::class.java}> not contain value."))
                            .let {
                                // Only the first item is used: a list [a, b] gives splashInfo = a,
                                // and an empty list gives null with no error.
                                if (result.data.isNotEmpty()) {
                                    it.copy(
                                        isLoading = false,
                                        throwable = null,
                                        splashInfo = result.data[0]
                                    )
                                } else {
                                    it.copy(
                                        isLoading = false,
                                        throwable = null,
                                        splashInfo = null
                                    )
                                }
                            }
                    )
                }
            }
        }
    }
}
