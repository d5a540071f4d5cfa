/*
 * Holds a single nullable payment status string.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class PaymentStatusJson(
    val status: String? = null,
)
