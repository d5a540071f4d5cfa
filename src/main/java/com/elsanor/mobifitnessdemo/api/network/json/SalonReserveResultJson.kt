/*
 * Reservation outcome with status, temporary flag, booking id and sum, each defaulting to null.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class SalonReserveResultJson(
    val status: String? = null,
    val temporarily: Boolean? = null,
    val bookingId: String? = null,
    val sum: Number? = null,
)
