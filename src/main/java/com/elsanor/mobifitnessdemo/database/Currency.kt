/*
 * Currency row keyed by ISO code; every property has a default, which gives the no-argument
 * constructor ORMLite needs to build rows.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
data class Currency(
    @DatabaseField(id = true)
    val isoCode: String = "",
    @DatabaseField
    val htmlCode: String = "",
    @DatabaseField
    val title: String = "",
    @DatabaseField
    val abbr: String = "",
    @DatabaseField
    val short: String = "",
    @DatabaseField
    val locale: String = ""
)
