/*
 * Weight measurement keyed by its date, so one row per date value.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
data class Weight(
    @DatabaseField(id = true)
    val date: Long = 0,
    @DatabaseField
    val weight: Float = 0f
)
