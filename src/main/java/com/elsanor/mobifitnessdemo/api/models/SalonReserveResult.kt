/*
 * Immutable value carrying a reservation's status, booking id, temporary flag and sum.
 */
package com.elsanor.mobifitnessdemo.api.models

data class SalonReserveResult(
    val status: String,
    val bookingId: String,
    val isTemporarily: Boolean,
    val sum: Float
)
