/*
 * Drives password login for a screen: login checks its inputs, then runs the repository call in
 * viewModelScope and publishes each stage through stateLiveData as a new LoginPwdViewState. Each
 * posted state is a copy of the current one, so observers see loading, an error or a result, with
 * the other two fields cleared.
 */
package com.zenmetix.prescription.ui.loginpwd

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenmetix.prescription.http.Errors
import com.zenmetix.prescription.http.Results
import com.norvora.common.base.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * @Description 使用登录名密码登录viewModel
 */

class LoginPwdViewModel(
    private val repo: LoginPwdRepository
) : BaseViewModel() {

    /**
     * Starts from the initial state, so the value!! reads below find a non-null state.
     */
    private val _stateLiveData = MutableLiveData(LoginPwdViewState.initial())
    val stateLiveData: LiveData<LoginPwdViewState> = _stateLiveData

    fun login(account: String?, password: String?) {

        // A null or empty account or password never reaches the repository; the state reports
        // EmptyInputError instead.
        if (account.isNullOrEmpty() || password.isNullOrEmpty()) {
            _stateLiveData.postValue(
                _stateLiveData.value!!.copy(
                    isLoading = false,
                    Errors.EmptyInputError,
                    loginResult = null
                )
            )
        } else {

            viewModelScope.launch {
                Timber.d("viewModelScope:::${Thread.currentThread().name}")

                // The unnamed second argument of copy fills throwable, so null here clears an
                // earlier error while loading.
                _stateLiveData.postValue(
                    _stateLiveData.value!!.copy(
                        isLoading = true,
                        null,
                        loginResult = null
                    )
                )

                // Suspends until the repository returns; the coroutine is cancelled with the
                // ViewModel's scope.
                val results = repo.loginByPwd(account, password)
                when (results) {
                    is Results.Failure -> {
                        _stateLiveData.postValue(
                            _stateLiveData.value!!.copy(
                                isLoading = false,
                                results.error,
                                loginResult = null
                            )
                        )
                    }
                    is Results.Success -> {
                        _stateLiveData.postValue(
                            _stateLiveData.value!!.copy(
                                isLoading = false,
                                null,
                                loginResult = results.data
                            )
                        )
                    }
                }
            }
        }
    }


}
