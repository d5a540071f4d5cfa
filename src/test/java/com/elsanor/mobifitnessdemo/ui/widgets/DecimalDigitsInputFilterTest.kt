/*
 * Tests DecimalDigitsInputFilter through InputFilter.filter. A null result keeps the typed text,
 * and an empty string rejects it.
 */
package com.elsanor.mobifitnessdemo.ui.widgets

import android.app.Application
import android.text.SpannedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DecimalDigitsInputFilterTest {

    /**
     * Simulates typing at the end of the existing text: dest is the text, dstart and dend are both
     * its length, and the whole typed string is the source.
     */
    private fun DecimalDigitsInputFilter.append(text: String, typed: String) =
        filter(typed, 0, typed.length, SpannedString(text), text.length, text.length)

    @Test
    fun fractionDigitsAreLimitedToTheGivenCount() {
        val filter = DecimalDigitsInputFilter(2)

        // "12,3" plus "4" makes two fraction digits, which is allowed; a third digit is refused.
        // The comma counts as the separator.
        assertNull(filter.append("12,3", "4"))
        assertEquals("", filter.append("12,34", "5"))
    }

    @Test
    fun withNoFractionDigitsOnlyWholeNumbersAreAccepted() {
        val filter = DecimalDigitsInputFilter(0)

        assertNull(filter.append("150", "0"))
        // With a limit of 0, digits are still accepted but the separator itself is refused.
        assertEquals("", filter.append("150", "."))
    }
}
