/*
 * Country with ISO code, title, code, mask and nested currency, all nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class CountryJson(
    val id: Long? = null,
    val isoCode: String? = null,
    val title: String? = null,
    val code: String? = null,
    val mask: String? = null,
    val currency: CurrencyJson? = null,
)
