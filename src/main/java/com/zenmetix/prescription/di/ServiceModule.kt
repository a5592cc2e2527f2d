/*
 * Kodein module that builds AppService from a Retrofit instance taken from the container, and a
 * ServiceManager whose constructor argument is also taken from the container.
 */
package com.zenmetix.prescription.di

import com.zenmetix.prescription.http.service.AppService
import com.zenmetix.prescription.http.service.ServiceManager
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

private const val SERVICE_MODULE_TAG = "serviceModule"

val serviceModule: Kodein.Module = Kodein.Module(SERVICE_MODULE_TAG) {

    // As a singleton, the Retrofit-generated AppService is created once, on first request, and
    // then shared.
    bind<AppService>() with singleton { instance<Retrofit>().create(AppService::class.java) }

    bind<ServiceManager>() with singleton { ServiceManager(instance()) }

}
