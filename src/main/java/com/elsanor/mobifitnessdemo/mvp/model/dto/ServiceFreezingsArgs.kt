package com.elsanor.mobifitnessdemo.mvp.model.dto

/**
 * Customer and service ids for freezings, empty by default.
 */
data class ServiceFreezingsArgs(
    val customerId: String = "",
    val serviceId: String = ""
)
