/*
 * Callback fired by InlineLocationResult when a location request reports a nonzero result code.
 */
package com.zenmetix.prescription.ui.location

interface FailCallback {
    fun onFailed()
}
