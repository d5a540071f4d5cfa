package com.elsanor.mobifitnessdemo.api.network.json

/**
 * Raw staff member as parsed, with every field nullable. SalonStaffDataSourceImpl replaces missing
 * values, including the general Number rating and comment count, with empty values or 0.
 */
data class SalonStaffJson(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val clubs: List<Long>? = null,
    val sortOrder: Int? = null,
    val facePhoto: String? = null,
    val photo: String? = null,
    val position: String? = null,
    val rating: Number? = null,
    val commentsCount: Number? = null,
)
