/*
 * Checks that DecimalPointTextWatcher, limited to two integer digits, trims the integer part of a
 * text that contains a dot.
 */
package com.welletix.jkyswidget

import android.app.Application
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DecimalPointTextWatcherTest {

    /** With two integer digits, "123.4" keeps the first two before the dot: "12.4". */
    @Test fun integerDigitsAreLimitedWhenTheTextHasADot() {
        val edit = EditText(RuntimeEnvironment.getApplication())
        // setInteger returns the watcher itself, so it can be configured inline and attached in
        // one step.
        edit.addTextChangedListener(DecimalPointTextWatcher(edit).setInteger(2))
        // setText fires the watcher synchronously, so the trimmed text can be read right away.
        edit.setText("123.4")
        assertEquals("12.4", edit.text.toString())
    }
}
