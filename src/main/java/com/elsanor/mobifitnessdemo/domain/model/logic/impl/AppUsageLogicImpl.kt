/*
 * Counts consecutive days of app use and keeps both the count and the last launch day in Prefs. On
 * each launch, appLaunched reads the stored day first, then overwrites it with today. It compares
 * the two days at midnight. A gap of exactly one day increments the counter, and a longer gap
 * resets it to 1.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.domain.model.logic.AppUsageLogic
import com.elsanor.mobifitnessdemo.utils.LogHelper
import com.elsanor.mobifitnessdemo.utils.Prefs
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.joda.time.DateTime

class AppUsageLogicImpl : AppUsageLogic {

    override fun appLaunched() {
        // Must be read before updateLastDay overwrites the stored day; otherwise the gap would
        // always be zero.
        val lastDayTime = DateTime(lastDay.timeInMillis).withTimeAtStartOfDay().millis
        updateLastDay()
        val todayTime = DateTime.now().withTimeAtStartOfDay().millis

        // Whole days of 86,400,000 ms each; a stored day three days back gives 3, which resets the
        // counter.
        val daysBetween = (todayTime - lastDayTime) / (1000 * 60 * 60 * 24)

        // A gap of zero or less, such as a second launch the same day, leaves the counter
        // unchanged.
        when {
            daysBetween > 1 -> resetCounter()
            daysBetween == 1L -> {
                // Increment the usage counter only if the app was used the day before
                counter++
                LogHelper.d(TAG, "incremented counter, counter = $counter")
            }
        }
    }

    override fun resetCounter() {
        counter = 1
        LogHelper.d(TAG, "reset counter")
    }

    /**
     * Reads 1 when nothing has been stored yet.
     */
    private var counter: Int
        get() = Prefs.getInt(R.string.pref_app_usage_counter, 1)
        set(value) = Prefs.putInt(R.string.pref_app_usage_counter, value)

    private val lastDay: Calendar
        get() {
            val lastDayString: String? = Prefs.getString(R.string.pref_app_usage_last_day)

            // With no stored day, the current time is used, so the first launch yields a gap of
            // zero.
            if (lastDayString == null) {
                return Calendar.getInstance()
            }

            return try {
                val lastDayDate: Date? = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
                    .parse(lastDayString)
                // A null parse result also falls back to now.
                TimeUtils.getCalendar((lastDayDate ?: Date()).time)
            } catch (e: ParseException) {
                LogHelper.printStackTrace(e)
                Calendar.getInstance()
            }
        }

    private fun updateLastDay() {
        val newDayDate = Date(System.currentTimeMillis())
        // Uses the same pattern that lastDay parses, so the stored string round-trips.
        val newDayStr = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(newDayDate)
        Prefs.putString(R.string.pref_app_usage_last_day, newDayStr)
    }

    companion object {
        private const val DATE_FORMAT = "yyyy-MM-dd"
        private const val TAG = "RegularAppUsage"

        private const val DAYS_COUNT_TO_GET_POINTS = 5
    }
}
