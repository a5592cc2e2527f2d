/*
 * Lazily opens the private "AVChatPrefsDefault" preferences through the application held by
 * AVChatKitManager's config and wraps them in one cached UserInfoRepository. Both are built on
 * first use and then reused. If the config or its application is still null when
 * getUserInfoRepository is first called, no repository is made and the !! throws.
 */
package com.welletix.avchatkit.utils

import android.content.Context
import android.content.SharedPreferences
import com.welletix.avchatkit.AVChatKitManager

object SharedPreferencesUtils {
    private val DEFAULT_SP_TAG = "AVChatPrefsDefault"
    private var sharedPreferences: SharedPreferences? = null
    private var userInfoRepository: UserInfoRepository? = null

    private fun getSharedPreferences(): SharedPreferences? {
        if (sharedPreferences == null) {
            sharedPreferences = AVChatKitManager.avChatConfig?.application?.getSharedPreferences(DEFAULT_SP_TAG, Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }

    fun getUserInfoRepository(): UserInfoRepository {
        if (userInfoRepository == null) {
            getSharedPreferences()?.let {
                userInfoRepository = UserInfoRepository(it)
            }
        }
        return userInfoRepository!!
    }
}
