package com.elsanor.mobifitnessdemo.mvp.model.dto

/**
 * Customer and service ids for visit history, empty by default.
 */
data class VisitHistoryArgs(
    val customerId: String = "",
    val serviceId: String = ""
)
