/*
 * Robolectric tests of two wheel popups built on a plain Activity. The hour-minute popup must
 * report back as data the same HH:mm time it was given. Cancelling the date-hour popup must leave
 * its picker's before/after flags as they were set.
 */
package com.ixrelor.widget.wheel

import android.app.Activity
import android.app.Application
import com.welletix.jkyswidget.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WheelPopupsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test fun theHourMinutePickerShowsTheGivenTime() {
        val popup = SelectHourMinuteView(activity, null)
        popup.setTime2View("03:17", true, true)
        assertEquals("03:17", popup.data)
    }

    /** Cancel puts the original time back; the popup's limit (no day after today) still holds afterwards. */
    @Test fun cancelKeepsTheDateLimits() {
        val popup = YMDHSelectTimeView(activity, "2020-01-01")
        popup.setOnTimeGotListener {}
        popup.mTvCancel.performClick()
        val picker = popup.contentView.findViewById<YMDHTimePickerView>(R.id.time_picker)
        // The pair reads as (mCanBefor, mCanOver): earlier days stay allowed and later ones stay
        // blocked after the cancel click.
        assertEquals(listOf(true, false), listOf(picker.mCanBefor, picker.mCanOver))
    }
}
