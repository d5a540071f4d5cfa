/*
 * Subscription id and booking status returned after adding to the user schedule.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class AddToUserScheduleResponseJson(
    val subscriptionId: Long? = null,
    val bookingStatus: String? = null,
)
