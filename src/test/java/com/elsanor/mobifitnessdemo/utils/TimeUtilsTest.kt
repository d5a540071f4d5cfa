package com.elsanor.mobifitnessdemo.utils

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TimeUtilsTest {

    @Test
    fun fromServerDateTimeKeepsClubWallTimeAsUtc() {
        val date = TimeUtils.fromServerDateTime("2024-05-20T10:15:00+03:00")
        assertEquals(DateTime(2024, 5, 20, 10, 15, DateTimeZone.UTC).millis, date.millis)
    }

    @Test
    fun serverDateToUtcIsTheInstant() {
        val millis = TimeUtils.serverDateToUtc("2024-05-20T10:15:00+03:00")
        assertEquals(DateTime(2024, 5, 20, 7, 15, DateTimeZone.UTC).millis, millis)
    }

    @Test
    fun toServerDateTimeWritesOffsetOfTheDate() {
        val date = DateTime(2024, 5, 20, 10, 15, DateTimeZone.forOffsetHours(3))
        assertEquals("2024-05-20T10:15:00+03:00", TimeUtils.toServerDateTime(date))
    }

    @Test
    fun simpleServerDateRoundTrip() {
        val date = DateTime(2024, 5, 20, 23, 59)
        val text = TimeUtils.getSimpleDateServerFormat(date)
        assertEquals("2024-05-20", text)
        assertEquals(date.withTimeAtStartOfDay().millis, TimeUtils.parseServerSimpleDateToLong(text))
        assertNull(TimeUtils.parseServerSimpleDateToLong(""))
    }

    @Test
    fun timeOfDayIsMillisFromMidnight() {
        assertEquals((9 * 60 + 30) * 60_000L, TimeUtils.parseTimeToMillis("09:30"))
    }
}
