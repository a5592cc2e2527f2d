/*
 * Immutable snapshot of the splash screen, holding a loading flag, an error and the splash item to
 * show.
 */
package com.zenmetix.prescription.ui.splash

import com.zenmetix.prescription.entity.SplashInfo

data class SplashViewState(
    val isLoading: Boolean,
    val throwable: Throwable?,
    val splashInfo: SplashInfo?,
) {
    companion object {
        /**
         * Loading is true from the start, so the screen shows progress until the view model posts
         * a result.
         */
        fun initial(): SplashViewState {
            return SplashViewState(
                isLoading = true,
                throwable = null,
                splashInfo = null
            )
        }
    }
}
