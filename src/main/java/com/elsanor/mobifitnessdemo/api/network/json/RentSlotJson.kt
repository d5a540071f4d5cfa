/*
 * Describes one rental time slot from network JSON: start, length, rental id and price.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class RentSlotJson(
    val dateTime: String? = null,
    val length: Int? = null,
    val rentalId: String? = null,
    val price: Number? = null,
    val serviceTitle: String? = null
)
