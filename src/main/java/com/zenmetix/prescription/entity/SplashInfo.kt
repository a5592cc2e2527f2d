/*
 * Pairs a resource type string with its list of ResourcePut entries.
 */
package com.zenmetix.prescription.entity

data class SplashInfo(
    val resourcePutList: List<ResourcePut>,
    val resourceType: String
)
