/*
 * Joda-Time helpers. They parse with fallbacks, apply zone changes where a null zone means no
 * change, and treat epoch millisecond 0 as an unset time.
 */
package com.elsanor.mobifitnessdemo.utils

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

fun String.parseDateTime(): DateTime {
    // Throws IllegalArgumentException on text it cannot parse. The OrNull variant below catches
    // exactly that.
    return DateTime.parse(this)
}

/**
 * Null or unparseable input gives DateTime(defaultTimestamp). The default is 0, which isZero
 * recognises as unset.
 */
fun String?.parseDateTimeOrDefault(defaultTimestamp: Long = 0): DateTime {
    return if (this != null) {
        parseDateTimeOrNull() ?: DateTime(defaultTimestamp)
    } else {
        DateTime(defaultTimestamp)
    }
}

fun String.parseDateTimeOrNull(): DateTime? {
    return try {
        DateTime.parse(this)
    } catch (exception: IllegalArgumentException) {
        null
    }
}

/**
 * Keeps the wall-clock fields, so 10:00 stays 10:00 in the new zone and the instant moves.
 * toTimeZone below keeps the instant instead.
 */
fun DateTime.replaceTimeZone(dateTimeZone: DateTimeZone?): DateTime {
    return if (dateTimeZone != null) withZoneRetainFields(dateTimeZone) else this
}

fun DateTime.toTimeZone(dateTimeZone: DateTimeZone?): DateTime {
    return if (dateTimeZone != null) withZone(dateTimeZone) else this
}

fun DateTime.takeIfNotZero(): DateTime? {
    return takeIf { !it.isZero() }
}

fun DateTime.isZero(): Boolean {
    return this.millis == 0L
}
