/*
 * Data holder for a salon booking with its list of service entries.
 */
package com.elsanor.mobifitnessdemo.api.network.json

/**
 * Every field is nullable; count and sum default to zero.
 */
data class SalonBookingJson(
    val id: String? = null,
    val startDate: String? = null,
    val endDate: String? = null,
    val status: String? = null,
    val type: String? = null,
    val count: Int? = 0,
    val sum: Number? = 0.0f,
    val services: List<SalonBookingServiceJson>? = null,
    val salonName: String? = null,
)
