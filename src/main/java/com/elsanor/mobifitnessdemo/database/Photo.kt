/*
 * Photo row with a generated key; ownerType with ownerId names the club or trainer that owns it.
 * ORMLite stores the enum by name by default.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class Photo {
    @DatabaseField(generatedId = true)
    var id: Long = 0
    @DatabaseField
    var ownerType: OwnerType = OwnerType.CLUB
    @DatabaseField
    var ownerId: Long = 0
    @DatabaseField
    var normal: String? = null
    @DatabaseField
    var high: String? = null
    @DatabaseField
    var isDefault: Boolean = false

    enum class OwnerType {
        CLUB,
        TRAINER
    }
}
