/*
 * Holds the price returned for a price review, typed as Number.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class ReviewPriceResponseJson(
    val price: Number,
)
