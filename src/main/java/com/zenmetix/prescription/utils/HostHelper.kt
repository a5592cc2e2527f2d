/*
 * Reads and stores the gateway base URL through the user info repository, which is obtained from
 * Hilt at the application level. getBaseUrl blocks the caller until the user info flow gives its
 * first value, then prefers baseUrl, then olderBaseUrl, then a fixed default. onMethodCall takes
 * Flutter channel calls that save either of those two URLs. The repository is the only state the
 * two paths share.
 */
package com.zenmetix.prescription.utils

import android.text.TextUtils

import androidx.annotation.NonNull

import com.zenmetix.prescription.App
import com.zenmetix.prescription.di.UserInfoRepositoryEntryPoint

import dagger.hilt.android.EntryPointAccessors

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking

import timber.log.Timber

object HostHelper {

    fun getBaseUrl(): String {
        // runBlocking holds this thread until the flow gives its first item; an empty flow yields
        // null, which leads to the default URL.
        val userInfo = runBlocking {
            val userInfoRepositoryEntryPoint =
                EntryPointAccessors.fromApplication(
                    App.INSTANCE,
                    UserInfoRepositoryEntryPoint::class.java
                )
            val userInfoRepository = userInfoRepositoryEntryPoint.userInfoRepository()
            userInfoRepository.fetchUserInfoFlow().firstOrNull()
        }
        Timber.d("common环境变体")
        // TextUtils.isEmpty treats null and an empty string alike, so an empty baseUrl falls
        // through to olderBaseUrl.
        return if (!TextUtils.isEmpty(userInfo?.baseUrl)) {
            userInfo?.baseUrl!!
        } else if (!TextUtils.isEmpty(userInfo?.olderBaseUrl)) {
            userInfo?.olderBaseUrl!!
        } else {
            "https://gateway.example"
        }
    }

    /** Handles method calls over the MethodChannel of this plugin.  */
    fun onMethodCall(@NonNull call: MethodCall, @NonNull result: MethodChannel.Result) {
        // A method name other than these two gets no reply on result, neither success nor
        // notImplemented.
        when (call.method) {
            "multi_env" -> {
                runBlocking {
                    val userInfoRepositoryEntryPoint =
                        EntryPointAccessors.fromApplication(
                            App.INSTANCE,
                            UserInfoRepositoryEntryPoint::class.java
                        )
                    val userInfoRepository = userInfoRepositoryEntryPoint.userInfoRepository()
                    // A null argument is saved as the text "null", because toString on null gives
                    // that string.
                    userInfoRepository.saveBaseUrl(call.arguments.toString())
                }
                result.success(true)
            }
            "setBaseUrl" -> {
                runBlocking {
                    val userInfoRepositoryEntryPoint =
                        EntryPointAccessors.fromApplication(
                            App.INSTANCE,
                            UserInfoRepositoryEntryPoint::class.java
                        )
                    val userInfoRepository = userInfoRepositoryEntryPoint.userInfoRepository()
                    userInfoRepository.saveOlderBaseUrl(call.arguments.toString())
                }
                result.success(true)
            }
        }
    }
}
