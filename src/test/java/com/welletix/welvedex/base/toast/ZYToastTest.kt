package com.welletix.welvedex.base.toast

import android.app.Application
import android.view.Gravity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ZYToastTest {
    /** A text toast of current Android has no view to resize: it is shown all the same. */
    @Test fun aToastWithATextSizeIsShown() {
        ZYToast.toast(RuntimeEnvironment.getApplication(), "saved", Gravity.CENTER, 0, 0, 18)
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
    }
}
