package com.elsanor.mobifitnessdemo.mvp.model.dto

/**
 * Customer and deposit ids read by the replenishment presenter, empty by default.
 */
data class DepositReplenishmentArgs(
    val customerId: String = "",
    val depositId: String = ""
)
