/*
 * Immutable bank record whose five fields have no defaults, so callers must supply every one.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class SbpBankInfo(
    val id: Int,
    val bankName: String,
    val logoUrl: String,
    val scheme: String,
    val packageName: String
)
