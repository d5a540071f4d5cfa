package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Last ETag the server returned for a request
 */
@DatabaseTable
class Etag(
    @DatabaseField(id = true)
    var request: String? = null,
    @DatabaseField
    var etag: String? = null
)
