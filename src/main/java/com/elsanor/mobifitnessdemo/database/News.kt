/*
 * ORMLite table of news items keyed by the server id. Links to clubs are kept as NewsClubChain
 * rows.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class News {
    /**
     * The id is assigned, not generated, so saving an item with an existing id writes to the same
     * row.
     */
    @DatabaseField(id = true)
    var id: Long = 0
    @DatabaseField
    var title: String = ""
    /**
     * UTC millis
     */
    @DatabaseField
    var publishDate: Long = 0
    @DatabaseField
    var body: String = ""
    @DatabaseField
    var photo: String = ""
    @DatabaseField
    var url: String = ""
    @DatabaseField
    var showInSlider: Boolean = true
    @DatabaseField
    var showDateInSlider: Boolean = true
}
