/*
 * One booked service: service and staff ids and names, count, sum, and its own start and end
 * times.
 */
package com.elsanor.mobifitnessdemo.api.models

import org.joda.time.DateTime

data class SalonBookingService(
    val serviceId: String = "",
    val serviceName: String = "",
    val staffId: String = "",
    val staffName: String = "",
    val count: Int = 0,
    val sum: Float = 0f,
    val startDate: DateTime,
    val endDate: DateTime
)
