/*
 * Gives schedule entries and personal entries one shape, a date plus a display name, for building
 * notification lines; the sealed class allows only these two kinds.
 */
package com.elsanor.mobifitnessdemo.api.dto

import com.elsanor.mobifitnessdemo.database.PersonalScheduleItem
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import org.joda.time.DateTime

sealed class DayItem(val date: DateTime, val name: String) {

    class UserDayItem(item: ScheduleItem) : DayItem(item.dateAccountingForChangeInCurrentTimeZone, item.workoutName)

    class PersonalDayItem(personalItem: PersonalScheduleItem, name: String) : DayItem(personalItem.dateInCurrentTimeZone, name)
}
