package com.elsanor.mobifitnessdemo.mvp.model.dto

/**
 * Ids, service name, allowed and minimum freeze counts and result key, with zero or empty
 * defaults.
 */
data class ServiceFreezingFormArgs(
    val customerId: String = "",
    val serviceId: String = "",
    val serviceName: String = "",
    val freezesAllowed: Int = 0,
    val freezeMinimum: Int = 0,
    val resultKey: String = ""
)
