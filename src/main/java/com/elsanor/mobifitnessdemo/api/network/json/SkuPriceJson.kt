/*
 * Carries one SKU price; price is a Number, so it can be integer or fractional.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class SkuPriceJson(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val price: Number? = null,
)
