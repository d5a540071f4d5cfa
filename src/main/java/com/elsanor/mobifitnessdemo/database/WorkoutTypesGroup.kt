/*
 * Group of workout types; types has no database column, so it is empty after loading.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class WorkoutTypesGroup(
    @DatabaseField(id = true)
    var id: String? = null,
    @DatabaseField
    var title: String? = null
) {
    val types: MutableList<WorkoutType> = ArrayList()
}
