/*
 * Plain JUnit checks of TimeUtil: age in whole years from a year-month-day text, and "HH:mm"
 * converted to a timestamp today in the default zone.
 */
package com.welletix.jkysbase

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone

class TimeUtilTest {
    /**
     * Builds an unpadded year-month-day text, where month + 1 converts Calendar's zero-based
     * month. days moves the date forward: yearsAgo(30, 1) means the 30th birthday is tomorrow, so
     * the age is still 29.
     */
    private fun yearsAgo(years: Int, days: Int): String {
        val c = Calendar.getInstance()
        c.add(Calendar.YEAR, -years)
        c.add(Calendar.DATE, days)
        return "${c.get(Calendar.YEAR)}-${c.get(Calendar.MONTH) + 1}-${c.get(Calendar.DATE)}"
    }

    @Test fun ageCountsWholeYears() {
        assertEquals(30, TimeUtil.getAgeFromBirthTime(yearsAgo(30, 0)))
        assertEquals(29, TimeUtil.getAgeFromBirthTime(yearsAgo(30, 1)))
        assertEquals(0, TimeUtil.getAgeFromBirthTime(yearsAgo(0, 0)))
    }

    @Test fun anHourMinuteIsTodayAtThatTimeInTheDevicesZone() {
        val zone = TimeZone.getDefault()
        // The default zone is process-wide and is restored in finally, so other tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        try {
            // 08:30 is 8 × 60 + 30 = 510 minutes, and 510 × 60,000 = 30,600,000 ms after today's
            // midnight.
            assertEquals(TimeUtil.getTodayZeroTimeStamp() + (8 * 60 + 30) * 60_000L, TimeUtil.getTimeSpanFormatHHmm("08:30"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
