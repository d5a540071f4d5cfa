/*
 * One ORMLite-mapped row per schedule-item and customer pair, keeping that customer's reservation,
 * booking status, waiting-list record and hook result, with defaults filling any unset values.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "ScheduleItemCustomer")
data class DbScheduleItemCustomer(
        @DatabaseField(generatedId = true)
        val id: Long = 0,
        @DatabaseField
        val scheduleItemId: String = "",
        @DatabaseField
        val customerId: String = "",
        @DatabaseField
        val comment: String? = "",
        @DatabaseField
        val reserved: Boolean = false,
        @DatabaseField
        val temporarilyReserved: Boolean = false,
        @DatabaseField
        val bookingStatus: String = "",
        @DatabaseField
        val waitingListEnabled: Boolean = false,
        @DatabaseField
        val waitingRecordId: String = "",
        @DatabaseField
        val waitingComment: String = "",
        @DatabaseField
        val hookStatus: String = "",
        @DatabaseField
        val hookMessage: String = ""
) {
        companion object {
                /**
                 * Matches the scheduleItemId property, whose column name ORMLite takes from the
                 * field name, so renaming that property would break queries using this constant.
                 */
                const val COLUMN_SCHEDULE_ID = "scheduleItemId"
        }
}
