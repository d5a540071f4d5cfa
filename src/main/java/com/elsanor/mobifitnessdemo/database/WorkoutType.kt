/*
 * Workout type row keyed by id, tied to its group only through the plain workoutGroupId string.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class WorkoutType(
    @DatabaseField(id = true)
    var id: String? = null,
    @DatabaseField
    var title: String? = null,
    @DatabaseField
    var workoutGroupId: String? = null
)
