package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Link of a trainer to a workout type ([groupId] is [WorkoutType.id])
 */
@DatabaseTable
class TrainerWorkoutTypeChain(trainerId: String? = null, groupId: String? = null) {

    @DatabaseField(id = true)
    var id: String = "${trainerId}_$groupId"

    @DatabaseField
    var trainerId: String = trainerId.orEmpty()

    @DatabaseField
    var groupId: String = groupId.orEmpty()
}
