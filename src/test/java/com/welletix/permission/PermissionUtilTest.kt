/*
 * Checks PermissionUtil's first request for CAMERA. It asks the system and runs neither callback
 * until the result is delivered by hand. A grant then runs the success callback.
 */
package com.welletix.permission

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionUtilTest {

    /** A permission never asked for (a fresh install) is asked of the system, and its grant runs the work. */
    @Test fun aFirstRequestAsksTheSystem() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var answer = "none"
        // Each callback writes a different word into answer, so the final value shows which one
        // ran and that none ran early.
        PermissionUtil.requestPermissionAndWork(activity, arrayOf(Manifest.permission.CAMERA), false, { answer = "success" }, { answer = "fail" })
        shadowOf(Looper.getMainLooper()).idle()
        val asked = shadowOf(activity).lastRequestedPermission
        // Still "none": nothing runs until the system's answer arrives.
        assertEquals("none", answer)
        assertEquals(listOf(Manifest.permission.CAMERA), asked?.requestedPermissions?.toList())

        // The permission is granted in the shadow before the result is delivered, so any check of
        // the permission's state made on the result also sees it granted.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Replays the system's answer with the request code the activity used, so the result
        // reaches the request PermissionUtil made.
        activity.onRequestPermissionsResult(asked!!.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("success", answer)
    }
}
