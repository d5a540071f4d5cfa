/*
 * Country row whose primary key is isoCode, not id; all-default values let Kotlin generate the
 * no-argument constructor ORMLite instantiates.
 */
package com.elsanor.mobifitnessdemo.database

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
data class Country(
    @DatabaseField
    val id: Long = 0,
    @DatabaseField(id = true)
    val isoCode: String = "",
    @DatabaseField
    val title: String = "",
    @DatabaseField
    val phoneCode: String = "",
    @DatabaseField
    val phoneMask: String = "",
    @DatabaseField
    val currencyIsoCode: String = ""
)
