/*
 * Workout group row keyed by id; sortOrder reads and writes priority, so setting either changes
 * the persisted column. Equality and hash use only id.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Group of workouts (workout direction)
 */
@DatabaseTable
class Group(
    @DatabaseField(id = true)
    var id: String = "",
    @DatabaseField
    var title: String = "",
    @DatabaseField
    var priority: Int = 0
) {
    var sortOrder: Int
        get() = priority
        set(value) {
            priority = value
        }

    override fun equals(other: Any?): Boolean = this === other || (other is Group && id == other.id)

    override fun hashCode(): Int = id.hashCode()
}
