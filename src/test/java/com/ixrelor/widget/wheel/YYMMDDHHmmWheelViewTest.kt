package com.ixrelor.widget.wheel

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class YYMMDDHHmmWheelViewTest {

    /** An original time without the hour and minute opens the picker on today instead of crashing. */
    @Test fun originalTimeOfAnotherFormatOpensOnToday() {
        val picker = YYMMDDHHmmWheelView(RuntimeEnvironment.getApplication(), "2020-01-05")
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), picker.viewTime.substring(0, 10))
    }
}
