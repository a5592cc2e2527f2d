/*
 * Registers WebViewModel with Kodein so that each Fragment lifecycle scope holds one instance,
 * obtained through KotlinViewModelProvider for that fragment's context.
 */
package com.zenmetix.prescription.ui.web

import androidx.fragment.app.Fragment
import com.norvora.common.kodein.KotlinViewModelProvider
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val WEB_MODULE_TAG = "WEB_MODULE_TAG"
val webKodeinModule = Kodein.Module(WEB_MODULE_TAG) {
    bind<WebViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        KotlinViewModelProvider.of(context) { WebViewModel() }
    }
}
