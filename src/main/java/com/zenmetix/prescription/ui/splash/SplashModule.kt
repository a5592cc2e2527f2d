/*
 * Registers the splash screen's dependencies with Kodein: each fragment lifecycle gets its own
 * view model, which receives one repository shared across the whole container.
 */
package com.zenmetix.prescription.ui.splash

import androidx.fragment.app.Fragment
import com.norvora.common.kodein.KotlinViewModelProvider
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val SPLASH_MODULE_TAG = "SPLASH_MODULE_TAG"

val loginKodeinModule = Kodein.Module(SPLASH_MODULE_TAG) {
    // One view model per fragment lifecycle
    bind<SplashViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Here context is the scoped Fragment, and instance() resolves the SplashRepository bound
        // below.
        KotlinViewModelProvider.of(context) { SplashViewModel(instance()) }
    }

    // ServiceManager is not bound in this module, so it must be bound elsewhere in the container
    // or resolution fails.
    bind<SplashRepository>() with singleton { SplashRepository(instance()) }
}
