/*
 * Row of the SerializedItem table mapping one unique key to serialized text.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "SerializedItem")
data class DbSerializedItem(
    @DatabaseField(id = true)
    val key: String = "",
    @DatabaseField
    val data: String = ""
)
