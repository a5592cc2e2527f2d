/*
 * Immutable snapshot of the login screen, holding the loading flag, last error and login result,
 * all empty at first.
 */
package com.zenmetix.prescription.ui.loginpwd

import com.zenmetix.prescription.entity.LoginResult

data class LoginPwdViewState(
    val isLoading: Boolean,
    val throwable: Throwable?,
    val loginResult: LoginResult?,

    ) {
    companion object {
        fun initial() = LoginPwdViewState(false, null, null)
    }
}
