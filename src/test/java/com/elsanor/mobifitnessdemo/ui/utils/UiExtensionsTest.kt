/*
 * Checks resource-based formatting helpers under the "ru" qualifier, so units and day names come
 * from the Russian resources and the decimal separator is a comma.
 */
package com.elsanor.mobifitnessdemo.ui.utils

import android.app.Application
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "ru")
class UiExtensionsTest {

    private val resources = RuntimeEnvironment.getApplication().resources

    @Test
    fun distancesUnderAKilometerAreInMetersAndLongerOnesInKilometers() {
        assertEquals("850 м", resources.distanceFormat(850))
        // Worked example: 1520 meters is 1.52 km, shown with one fraction digit as "1,5 км". 850
        // stays in meters as a whole number.
        assertEquals("1,5 км", resources.distanceFormat(1520.0))
    }

    @Test
    fun nearDaysAreNamedAndOthersFormatted() {
        val now = DateTime.now()

        // Today and tomorrow get names; a day three ahead falls back to the given pattern.
        assertEquals("Сегодня", resources.toRelativeDateFormat(now, "dd.MM"))
        assertEquals("Завтра", resources.toRelativeDateFormat(now.plusDays(1), "dd.MM"))
        assertEquals(now.plusDays(3).toString("dd.MM"), resources.toRelativeDateFormat(now.plusDays(3), "dd.MM"))
    }
}
