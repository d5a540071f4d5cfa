package com.elsanor.mobifitnessdemo.mvp.model.dto

/**
 * Customer and service ids for guest visits, empty by default.
 */
data class GuestVisitHistoryArgs(
    val customerId: String = "",
    val serviceId: String = ""
)
