/*
 * One service entry of a SalonBookingJson, with staff, period and price; count and sum default to
 * zero.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class SalonBookingServiceJson(
    val serviceId: String? = null,
    val serviceName: String? = null,
    val staffId: String? = null,
    val staffName: String? = null,
    val count: Int? = 0,
    val sum: Number? = 0.0f,
    val startDate: String? = null,
    val endDate: String? = null,
)
