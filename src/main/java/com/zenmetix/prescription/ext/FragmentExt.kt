/*
 * Passes results between navigation destinations through back-stack SavedStateHandles: the setter
 * writes to the previous entry, and the getters read the current one once the user navigates back.
 */
package com.zenmetix.prescription.ext

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

 /**
  * Yields null when there is no current entry or the key is unset.
  */
 fun <T> Fragment.getNavigationResult(key: String = "result") =
        findNavController().currentBackStackEntry?.savedStateHandle?.get<T>(key)

fun <T> Fragment.getNavigationResultLiveData(key: String = "result") =
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<T>(key)

// This is for passing values between fragments in nav component
fun <T> Fragment.setNavigationResult(result: T, key: String = "result") {
    // Calling requireParentFragment throws unless this fragment is nested in a parent.
    requireParentFragment().findNavController().previousBackStackEntry?.savedStateHandle?.set(key, result)
}
