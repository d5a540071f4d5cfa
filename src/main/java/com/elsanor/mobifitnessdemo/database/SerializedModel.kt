/*
 * Serialized data tagged by a type name under a generated key; several rows can share one type.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class SerializedModel(
    @DatabaseField
    var type: String? = null,
    @DatabaseField
    var data: String? = null
) {
    @DatabaseField(generatedId = true)
    var id: Long = 0
}
