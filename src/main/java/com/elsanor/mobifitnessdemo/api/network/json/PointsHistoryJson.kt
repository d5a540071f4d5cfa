/*
 * Carries one points-history record from network JSON, with every field nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class PointsHistoryJson(
    val id: Long? = 0L,
    val datetime: String? = null,
    val direction: String? = null,
    val credits: Number? = 0,
    val comment: String? = null
)
