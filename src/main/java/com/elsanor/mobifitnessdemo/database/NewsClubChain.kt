/*
 * Join table linking a news item to a club; each row gets a generated id.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class NewsClubChain(
    @DatabaseField
    var newsId: Long = 0,
    @DatabaseField
    var clubId: Long = 0
) {
    @DatabaseField(generatedId = true)
    var id: Long = 0
}
