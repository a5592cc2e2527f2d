/*
 * Holds app-wide configuration constants, here the application ID string.
 */
package com.zenmetix.prescription.config

object Constants {
    const val APP_ID = "WX_APP_ID_PLACEHOLDER"
}
