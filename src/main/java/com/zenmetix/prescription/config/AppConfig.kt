/*
 * Picks app keys by build flavor from BuildConfig.FLAV and holds the privacy-consent flag.
 */
package com.zenmetix.prescription.config

import com.zenmetix.prescription.BuildConfig

object AppConfig {
    private const val TX_APP_KEY_PRE = 1400504021
    private const val TX_APP_KEY_QA = 1400478511
    private const val TX_APP_KEY_ONLINE = 1400478519

    private const val YX_APP_KEY_PRE = "YOUR_YX_APP_KEY_PRE"
    private const val YX_APP_KEY_QA = "YOUR_YX_APP_KEY_QA"
    private const val YX_APP_KEY_ONLINE = "YOUR_YX_APP_KEY_ONLINE"

    //线上 test pre
    fun isOnline() = BuildConfig.FLAV == "prod"

    @JvmStatic
    var IS_PRIVACY_AGREED = false

    /**
     * Any flavor other than "qa" or "pre", including "prod", falls back to the online key; FLAV
     * "qa" gives TX_APP_KEY_QA, and an unlisted flavor gives TX_APP_KEY_ONLINE.
     */
    val TXAppKey: Int
        get() {
            var key = TX_APP_KEY_ONLINE
            if (!isOnline() && BuildConfig.FLAV == "qa") {
                key = TX_APP_KEY_QA
            } else if (!isOnline() && BuildConfig.FLAV == "pre") {
                key = TX_APP_KEY_PRE
            }
            return key
        }

    /**
     * Uses the same flavor rules as TXAppKey to return the matching string key.
     */
    val YXAppKey: String
        get() {
            var key = YX_APP_KEY_ONLINE
            if (!isOnline() && BuildConfig.FLAV == "qa") {
                key = YX_APP_KEY_QA
            } else if (!isOnline() && BuildConfig.FLAV == "pre") {
                key = YX_APP_KEY_PRE
            }
            return key
        }


    const val APP_WX_ID = "YOUR_WX_APP_ID"
}
