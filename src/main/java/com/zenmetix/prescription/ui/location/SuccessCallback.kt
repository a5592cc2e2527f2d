/*
 * Receives the LocationData when a request reports result code 0.
 */
package com.zenmetix.prescription.ui.location

interface SuccessCallback {
    fun onSuccess(locationData: LocationData)
}
