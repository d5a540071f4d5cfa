package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Saved state of a screen, by key
 */
@DatabaseTable
class StateStorageItem(
    @DatabaseField(id = true)
    var key: String = "",
    @DatabaseField
    var state: String? = null,
    @DatabaseField
    var time: Long = 0
)
