/*
 * Trainer-to-schedule link keyed by "trainerId_scheduleId", so a pair is stored once; null
 * arguments appear as "null" in the key but as empty columns.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class TrainerScheduleChain(trainerId: String? = null, scheduleId: String? = null) {

    @DatabaseField(id = true)
    var id: String = "${trainerId}_$scheduleId"

    @DatabaseField
    var trainerId: String = trainerId.orEmpty()

    @DatabaseField
    var scheduleId: String = scheduleId.orEmpty()
}
