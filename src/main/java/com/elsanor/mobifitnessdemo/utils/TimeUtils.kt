package com.elsanor.mobifitnessdemo.utils

import android.content.Context
import com.elsanor.mobifitnessdemo.R
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Dates of the server: date time in ISO 8601 with the club's offset ("2024-05-20T10:00:00+03:00"),
 * simple dates as "yyyy-MM-dd", times of day as "HH:mm".
 *
 * Schedule dates are kept in the database as the club's wall time written as UTC millis.
 */
object TimeUtils {

    private const val SERVER_SIMPLE_DATE_PATTERN = "yyyy-MM-dd"

    private val serverDateTimeParser: DateTimeFormatter = ISODateTimeFormat.dateTimeParser().withOffsetParsed()
    private val serverDateTimeFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ")
    private val serverSimpleDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern(SERVER_SIMPLE_DATE_PATTERN)
    private val timeOfDayParser: DateTimeFormatter = ISODateTimeFormat.localTimeParser()

    /**
     * Wall time stored as UTC millis shown in the device time zone
     */
    @JvmStatic
    fun getDateInCurrentTimeZone(date: Long): DateTime =
        DateTime(date, DateTimeZone.UTC).withZoneRetainFields(DateTimeZone.getDefault())

    /**
     * Server date time as the club's wall time in UTC, or zero time when absent
     */
    @JvmStatic
    fun fromServerDateTime(value: String?): DateTime =
        parseServerDateTime(value)?.withZoneRetainFields(DateTimeZone.UTC) ?: DateTime(0L, DateTimeZone.UTC)

    /**
     * Server date time as an instant, UTC millis (0 when absent)
     */
    @JvmStatic
    fun serverDateToUtc(value: String?): Long = parseServerDateTime(value)?.millis ?: 0L

    /**
     * Server date time keeping its own offset, or null
     */
    @JvmStatic
    fun getDateTimeFromDateString(value: String?): DateTime? = parseServerDateTime(value)

    @JvmStatic
    fun toServerDateTime(dateTime: DateTime): String = serverDateTimeFormatter.print(dateTime)

    @JvmStatic
    fun toServerDateTimeNullable(dateTime: DateTime?): String? = dateTime?.let { toServerDateTime(it) }

    @JvmStatic
    fun getSimpleDateServerFormat(dateTime: DateTime): String = serverSimpleDateFormatter.print(dateTime)

    @JvmStatic
    fun formatTimeMillisToServerSimpleDate(millis: Long): String = serverSimpleDateFormatter.print(millis)

    /**
     * Server simple date ("yyyy-MM-dd") as millis of its start in the device time zone, or null
     */
    @JvmStatic
    fun parseServerSimpleDateToLong(value: String?): Long? {
        if (value.isNullOrBlank()) return null
        return try {
            serverSimpleDateFormatter.parseLocalDate(value.trim().take(SERVER_SIMPLE_DATE_PATTERN.length))
                .toDateTimeAtStartOfDay().millis
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * Time of day ("HH:mm" or "HH:mm:ss") as millis from the start of the day
     */
    @JvmStatic
    fun parseTimeToMillis(value: String): Long = try {
        timeOfDayParser.parseLocalTime(value.trim()).millisOfDay.toLong()
    } catch (e: IllegalArgumentException) {
        0L
    }

    @JvmStatic
    fun getDateWithoutSeconds(dateTime: DateTime): DateTime = dateTime.withSecondOfMinute(0).withMillisOfSecond(0)

    @JvmStatic
    fun isSameDay(first: DateTime, second: DateTime): Boolean =
        first.withZone(second.zone).toLocalDate() == second.toLocalDate()

    @JvmStatic
    fun getCalendar(millis: Long): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

    @JvmStatic
    fun formatScheduleTime(dateTime: DateTime): String = dateTime.toString("HH:mm")

    /**
     * Full date and time of a server date time, or "" when it can't be read
     */
    @JvmStatic
    fun getFullDateFormat(value: String): String =
        parseServerDateTime(value)?.toString("dd.MM.yyyy HH:mm") ?: ""

    @JvmStatic
    fun getDayMonthTimeAs24Hours(dateTime: DateTime?): String = dateTime?.toString("d MMMM HH:mm") ?: ""

    @JvmStatic
    fun getDayWithMonthAndDayOfWeek(dateTime: DateTime): String = dateTime.toString("d MMMM, EEEE")

    /**
     * Duration as hours and minutes ("1 час 30 минут")
     */
    @JvmStatic
    fun getDurationPlurals(context: Context, millis: Long): String {
        val totalMinutes = TimeUnit.MILLISECONDS.toMinutes(millis).toInt()
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        val resources = context.resources
        val parts = ArrayList<String>(2)
        if (hours > 0) parts.add(resources.getQuantityString(R.plurals.hours, hours, hours))
        if (minutes > 0 || hours == 0) parts.add(resources.getQuantityString(R.plurals.duration, minutes, minutes))
        return parts.joinToString(" ")
    }

    @JvmStatic
    fun toDurationString(context: Context, duration: Duration): String = getDurationPlurals(context, duration.millis)

    private fun parseServerDateTime(value: String?): DateTime? {
        if (value.isNullOrBlank()) return null
        return try {
            serverDateTimeParser.parseDateTime(value.trim())
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
