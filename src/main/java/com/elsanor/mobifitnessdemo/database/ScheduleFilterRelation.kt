package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * One saved setting of the schedule filter of a club
 */
@DatabaseTable
class ScheduleFilterRelation {
    @DatabaseField(generatedId = true)
    var id: Long = 0
    @DatabaseField
    var clubId: String? = null
    @DatabaseField
    var type: Int? = null
    @DatabaseField
    var targetId: String? = null
    @DatabaseField(columnName = "enabled")
    var isEnabled: Boolean = true
}
