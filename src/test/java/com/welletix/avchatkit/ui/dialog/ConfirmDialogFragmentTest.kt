/*
 * Builds ConfirmDialogFragment with its no-argument constructor, as Android does when it recreates
 * a dialog in a new process, shows it and taps its confirm button. The test passes only if the
 * fragment is removed from the manager even without a callback.
 */
package com.welletix.avchatkit.ui.dialog

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.welletix.avchatkit.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConfirmDialogFragmentTest {
    /** As Android restores it in a new process: the dialog is made again, and no confirmDialog call gave it a callback. */
    @Test fun aRestoredDialogIsConfirmedAndCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Created without confirmDialog, so no callback is attached. The confirm tap must still
        // dismiss the dialog.
        val dialog = ConfirmDialogFragment()
        dialog.show(activity.supportFragmentManager, "ConfirmDialogFragment")
        shadowOf(Looper.getMainLooper()).idle()
        dialog.dialog!!.findViewById<android.view.View>(R.id.dialog_sure_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("ConfirmDialogFragment"))
    }
}
