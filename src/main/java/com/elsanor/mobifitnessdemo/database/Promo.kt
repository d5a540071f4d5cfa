/*
 * ORMLite table of promos keyed by the server's integer id; title, image and url may be null.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class Promo(
    @DatabaseField(id = true)
    var id: Int = 0,
    @DatabaseField
    var title: String? = null,
    @DatabaseField
    var image: String? = null,
    @DatabaseField
    var url: String? = null
)
