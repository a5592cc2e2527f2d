/*
 * A Kodein module that provides the default SharedPreferences file and a UserRepository built on
 * it. Both are singletons, and the repository looks up its preferences by DEFAULT_SP_TAG, so that
 * tag must match the preferences binding.
 */
package com.zenmetix.prescription.di

import android.content.Context
import android.content.SharedPreferences
import com.zenmetix.prescription.repository.UserRepository
import com.zenmetix.prescription.App
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

const val DEFAULT_SP_TAG = "PrefsDefault"
private const val GLOBAL_REPOS_MODULE_TAG = "PrefsModule"
val globalRepositoryModule = Kodein.Module(GLOBAL_REPOS_MODULE_TAG) {
    ////////SharedPreference default
    bind<SharedPreferences>(DEFAULT_SP_TAG) with singleton {
        // Private mode keeps this preferences file readable only by this app.
        App.INSTANCE.getSharedPreferences(DEFAULT_SP_TAG, Context.MODE_PRIVATE)
    }

    ////////UserInfoRepository
    bind<UserRepository>() with singleton {
        UserRepository.getInstance(instance(DEFAULT_SP_TAG))
    }
}
