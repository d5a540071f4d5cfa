/*
 * Salon booking id, partner services note and the list of booked elements.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class SalonReserveJson(
    val bookingId: String? = null,
    val notePartnerServices: String? = null,
    val elements: List<SalonRecordingJson>? = null,
)
