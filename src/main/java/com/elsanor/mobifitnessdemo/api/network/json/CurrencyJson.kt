/*
 * Currency with ISO and HTML codes, title, abbreviation, short form and locale.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class CurrencyJson(
    val isoCode: String? = null,
    val htmlCode: String? = null,
    val title: String? = null,
    val abbr: String? = null,
    val short: String? = null,
    val locale: String? = null,
)
