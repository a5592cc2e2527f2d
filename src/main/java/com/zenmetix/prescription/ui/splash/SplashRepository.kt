/*
 * Fetches splash information from the app service and returns the call's outcome wrapped as a
 * Results.
 */
package com.zenmetix.prescription.ui.splash

import com.welletix.welvedex.base.BaseRepositoryNothing
import com.zenmetix.prescription.entity.SplashInfo
import com.zenmetix.prescription.http.Results
import com.zenmetix.prescription.http.service.ServiceManager
import com.zenmetix.prescription.utils.processApiResponse

class SplashRepository(private val serviceManager: ServiceManager) : BaseRepositoryNothing() {

    /**
     * processApiResponse turns the service call into Results; every call passes the same fixed
     * "APP_START" argument.
     */
    suspend fun loadSplashInfo(): Results<List<SplashInfo>> = processApiResponse {
        serviceManager.appService.loadSplashInfo("APP_START")
    }
}
