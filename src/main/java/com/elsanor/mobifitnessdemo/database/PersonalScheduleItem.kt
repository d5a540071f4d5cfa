/*
 * Personal training row keyed by server id, holding the start as epoch millis and the length in
 * minutes.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Personal training of the user
 */
@DatabaseTable
class PersonalScheduleItem {
    @DatabaseField(id = true)
    var id: Long = 0
    /**
     * Start, millis
     */
    @DatabaseField
    var date: Long = 0
    /**
     * Minutes
     */
    @DatabaseField
    var duration: Int = 0
    @DatabaseField
    var title: String? = null
    @DatabaseField
    var trainer: String? = null
    @DatabaseField
    var clubId: Long = 0

    /**
     * Each getter builds a fresh DateTime from the stored millis in the JVM default zone at call
     * time, so the same instant shows as local time.
     */
    val realDate: DateTime
        get() = DateTime(date)

    val dateInCurrentTimeZone: DateTime
        get() = DateTime(date, DateTimeZone.getDefault())
}
