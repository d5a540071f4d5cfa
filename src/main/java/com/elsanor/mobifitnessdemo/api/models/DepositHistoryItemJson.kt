/*
 * Immutable deposit history entry whose three fields are nullable and default to null.
 */
package com.elsanor.mobifitnessdemo.api.models

data class DepositHistoryItemJson(
    val time: String? = null,
    val operation: String? = null,
    val cost: Number? = null
)
