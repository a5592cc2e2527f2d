/*
 * Provides the login-by-password view model and repository through Kodein. The view model is bound
 * per fragment lifecycle and built by a factory that pulls the repository from the container. The
 * repository is a container-wide singleton.
 */
package com.zenmetix.prescription.ui.loginpwd

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val LOGINPWD_MODULE_TAG = "LOGINPWD_MODULE_TAG"
val loginPwdKodeinModule = Kodein.Module(LOGINPWD_MODULE_TAG) {
    // Each Fragment gets one view model instance, which lasts until that fragment's lifecycle
    // scope ends.
    bind<LoginPwdViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <U : ViewModel> create(modelClass: Class<U>): U {
                // The repository is resolved only when the view model is actually created
                return LoginPwdViewModel(instance()) as U
            }
        }
        // Here context is the scoping Fragment. The provider returns any view model already in
        // that fragment's store, so the factory runs only when none exists.
        ViewModelProvider(context, factory)[LoginPwdViewModel::class.java]
    }
    bind<LoginPwdRepository>() with singleton { LoginPwdRepository(instance(), instance()) }
}
