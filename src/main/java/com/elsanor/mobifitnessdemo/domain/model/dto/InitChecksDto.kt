package com.elsanor.mobifitnessdemo.domain.model.dto

/**
 * What the launch found out: whether a default club is chosen and whether a visit waits for a rating.
 */
data class InitChecksDto(
    val isDefaultClubSet: Boolean = false,
    val hasPendingRating: Boolean = false
)
