/*
 * Trainer-to-club link with a generated key, so the same pair can be stored twice; a null
 * trainerId is stored as an empty string.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ClubTrainerClubChain(trainerId: String? = null, clubId: Long = 0) {

    @DatabaseField(generatedId = true)
    var id: Long = 0

    @DatabaseField
    var trainerId: String = trainerId.orEmpty()

    @DatabaseField
    var clubId: Long = clubId
}
