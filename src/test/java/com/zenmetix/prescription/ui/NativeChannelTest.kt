/*
 * Tests native channel calls that need no server: flavor and install channel, local notification
 * channels, base URL settings, the previous version's stored user info, the overlay permission and
 * opening a WeChat mini program. Each test makes its own DartSide and end() ends the process after
 * it. State such as preferences, channels or overlay permission is therefore set up inside the
 * test that reads it. Replies are compared as their "success: value" text.
 */
package com.zenmetix.prescription.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import com.welvedex.http.ZyHttp
import com.zenmetix.prescription.DartSide
import com.zenmetix.prescription.utils.HostHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSettings

/** The native channel's jobs that need no server. */
@RunWith(RobolectricTestRunner::class)
class NativeChannelTest {
    private val app = RuntimeEnvironment.getApplication()

    @After fun end() = DartSide.endProcess()

    @Test fun flavorAndChannels() {
        val dart = DartSide()
        // The test build is expected to report the prod flavor.
        assertEquals("success: prod", dart.call("flavor").toString())
        // The Robolectric package carries no Walle or VasDolly channel: both fall back to "002".
        assertEquals("success: 002", dart.call("getAppChannel").toString())
        assertEquals("success: 002", dart.call("appChannel").toString())
    }

    @Test fun localNotificationChannels() {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Only IM exists; ORDER is never created, so it answers false.
        manager.createNotificationChannel(NotificationChannel("IM", "即时消息", NotificationManager.IMPORTANCE_DEFAULT))
        val dart = DartSide()
        assertEquals("success: true", dart.call("hasLocalNotificationChannel", """{"channelId":"IM"}""").toString())
        assertEquals("success: false", dart.call("hasLocalNotificationChannel", """{"channelId":"ORDER"}""").toString())
        // Deleting a missing channel answers false; deleting an existing one answers true, and it
        // is then gone.
        assertEquals("success: false", dart.call("deleteLocalNotificationChannel", """{"channelId":"ORDER"}""").toString())
        assertEquals("success: true", dart.call("deleteLocalNotificationChannel", """{"channelId":"IM"}""").toString())
        assertEquals("success: false", dart.call("hasLocalNotificationChannel", """{"channelId":"IM"}""").toString())
        // An empty-string argument without a channelId answers false rather than failing.
        assertEquals("success: false", dart.call("hasLocalNotificationChannel", "").toString())
    }

    @Test fun baseUrlSettings() {
        val dart = DartSide()
        assertEquals("success: true", dart.call("setBaseUrl", "http://older.test/").toString())
        // An empty multi_env leaves the URL from setBaseUrl in place; a non-empty one replaces it.
        assertEquals("success: true", dart.call("multi_env", "").toString())
        assertEquals("http://older.test/", HostHelper.getBaseUrl())
        assertEquals("success: true", dart.call("multi_env", "http://env.test/").toString())
        assertEquals("http://env.test/", HostHelper.getBaseUrl())
        // ZyHttp takes the saved URL when it is set up next.
        dart.call("doPrivacyAgreed")
        assertEquals("http://env.test/", ZyHttp.CONFIG().baseUrl)
    }

    @Test fun oldUserInfoIsReadAndCleared() {
        // These are the previous version's keys in PrefsDefault. oldUserInfo returns them as
        // userId, mobile, userName, token and agreementState.
        app.getSharedPreferences("PrefsDefault", Context.MODE_PRIVATE).edit().putString("userid", "9")
            .putString("mobile", "13800000000").putString("username", "li").putString("user_access_token", "tk")
            .putBoolean("agreement_state", true).commit()
        val dart = DartSide()
        val old = JSONObject(dart.call("oldUserInfo").value as String)
        // The five fields are joined with "|" so one comparison covers all of them.
        assertEquals("9|13800000000|li|tk|true", listOf("userId", "mobile", "userName", "token", "agreementState").joinToString("|") { old.get(it).toString() })
        assertEquals("success: true", dart.call("clearOldUserInfo").toString())
        val cleared = JSONObject(dart.call("oldUserInfo").value as String)
        // After clearing, the four strings are empty and agreementState is false, giving
        // "||||false".
        assertEquals("||||false", listOf("userId", "mobile", "userName", "token", "agreementState").joinToString("|") { cleared.get(it).toString() })
    }

    @Test fun floatWindowPermission() {
        val dart = DartSide()
        // The overlay permission is not granted at this point, so the check answers false.
        assertEquals("success: false", dart.call("checkFloatWindowPermission").toString())
        // The user comes back from the overlay settings without granting it.
        assertEquals("success: false", dart.call("requestFloatWindowPermission").toString())
        ShadowSettings.setCanDrawOverlays(true)
        assertEquals("success: true", dart.call("checkFloatWindowPermission").toString())
        // Once overlays are allowed, both the check and the request answer true.
        assertEquals("success: true", dart.call("requestFloatWindowPermission").toString())
    }

    @Test fun wechatMiniProgramWithoutWechat() {
        val dart = DartSide()
        // WeChat is not installed: the SDK does not take the request.
        assertEquals("success: false", dart.call("openWechatMiniProgram", """{"userName":"gh_1","path":"pages/index","type":"test"}""").toString())
        // An empty argument also answers false.
        assertEquals("success: false", dart.call("openWechatMiniProgram", "").toString())
    }

    @Test fun aMethodNothingHandlesIsNotAnswered() {
        // The reply is still unanswered when the 200 ms wait ends.
        assertFalse(DartSide().call("noSuchMethod", timeoutMs = 200).answered)
    }
}
