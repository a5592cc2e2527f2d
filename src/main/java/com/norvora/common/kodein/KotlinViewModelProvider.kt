package com.norvora.common.kodein

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The fragment's view model of type VM, made by factory the first time only.
 */
object KotlinViewModelProvider {
    inline fun <reified VM : ViewModel> of(fragment: Fragment, crossinline factory: () -> VM): VM {
        val vmFactory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory() as T
        }
        return ViewModelProvider(fragment, vmFactory)[VM::class.java]
    }
}
