package com.zenmetix.prescription.http.service

/**
 * api
 */
data class ServiceManager(
    val appService:AppService
)
