package com.elsanor.mobifitnessdemo.mvp.model.dto

/**
 * Customer id, service id and service type, all empty by default.
 */
data class ServiceDetailsArgs(
    val customerId: String = "",
    val serviceId: String = "",
    val serviceType: String = ""
)
