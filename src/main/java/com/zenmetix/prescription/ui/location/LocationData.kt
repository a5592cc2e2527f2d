/*
 * Location result held as text; every field stays null when the request failed.
 */
package com.zenmetix.prescription.ui.location

data class LocationData(
    val latitude : String? = null,
    val longitude : String? = null,
    val address: String? = null
)
