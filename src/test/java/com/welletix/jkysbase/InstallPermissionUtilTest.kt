/*
 * Checks that InstallPermissionUtil returns false when the package manager forbids installs. It
 * also checks that it starts, for a result, the unknown-sources settings screen for this package.
 */
package com.welletix.jkysbase

import android.app.Activity
import android.app.Application
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InstallPermissionUtilTest {
    /** Installing is a setting the user has not turned on: they are sent to it. */
    @Test fun installsNotAllowedSendTheUserToTheSetting() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(false)
        assertEquals(false, InstallPermissionUtil.checkRequestInstallPackagesPermission(activity))
        val asked = shadowOf(activity).nextStartedActivityForResult
        // Action, package URI and request code are compared as one list, so a failure shows all
        // three side by side.
        assertEquals(listOf(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, "package:" + activity.packageName, InstallPermissionUtil.REQUEST_PERMISSIONS_REQUEST_CODE),
            listOf(asked.intent.action, asked.intent.dataString, asked.requestCode))
    }
}
