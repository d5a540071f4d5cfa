package com.elsanor.mobifitnessdemo.domain.model.dto

/**
 * Loyalty status reached at [totalCredits] points.
 */
data class Status(
    val id: String = "",
    val title: String = "",
    val totalCredits: Int = 0
)
