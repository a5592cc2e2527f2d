package com.zenmetix.prescription.repository

import android.content.SharedPreferences
import com.zenmetix.prescription.utils.SingletonHolderSingleArg
import com.zenmetix.prescription.utils.boolean
import com.zenmetix.prescription.utils.string

const val DEFAULT_SP_TAG = "PrefsDefault"


/**
 * Each property is stored in prefs under its own key, and the last argument is its default.
 */
class UserRepository (prefs: SharedPreferences) {

    /**
     * The companion builds instances from a SharedPreferences through the constructor reference.
     */
    companion object : SingletonHolderSingleArg<UserRepository, SharedPreferences>(::UserRepository)

    /**
     * Gets user access token String.
     *
     * @return the user access token String
     */
    var accessToken: String by string(prefs, "user_access_token", "")

    /**
     * Gets username String.
     *
     * @return the username String
     */
    var username: String by string(prefs, "username", "")

    /**
     * Gets user id String.
     *
     * @return the user id String
     */
    var uid: String by string(prefs, "userid", "-1000")


    /**
     * Gets mobile.
     *
     * @return the mobile String
     */
    var mobile: String by string(prefs, "mobile", "")

    /**
     * Gets agreement state.
     *
     * @return the agreement state
     */
    var agreementState: Boolean by boolean(prefs, "agreement_state", false)

    /**
     * Defaults to true, unlike agreementState, so an unset key reads as the first agreement.
     */
    var isFirstAgreement: Boolean by boolean(prefs, "isFirstAgreement", true)

}
