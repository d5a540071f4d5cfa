/*
 * Credit balance pair; both counts are nullable and default to zero.
 */
package com.elsanor.mobifitnessdemo.api.models.settings

data class BalanceJson(
    val credits: Number? = 0,
    val totalCredits: Number? = 0
)
