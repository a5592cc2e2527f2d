/*
 * Exposes account and token through prefs.string, keyed by name, with empty defaults.
 */
package com.welletix.avchatkit.utils

import android.content.SharedPreferences

class UserInfoRepository(prefs: SharedPreferences) {
    var account: String by prefs.string("account", "")
    var token: String by prefs.string("token", "")
}
