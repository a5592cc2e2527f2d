/*
 * Adapts the location callback to a coroutine by resuming a waiting continuation with the reported
 * coordinates and address.
 */
package com.peldebex.mobile.upgrade.work

import com.peldebex.mobile.upgrade.bean.Location
import com.peldebex.mobile.upgrade.utils.LocationCallback

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class LocationResultCallback(private val continuation: Continuation<Location>) : LocationCallback {
    override fun onLocationResult(
        latitude: Double?,
        longitude: Double?,
        addressInfo: String?
    ) {
        // Each part may be null; the callback must fire exactly once, because a second resume of
        // the same continuation throws.
        continuation.resume(Location(latitude, longitude, addressInfo))
    }

}
