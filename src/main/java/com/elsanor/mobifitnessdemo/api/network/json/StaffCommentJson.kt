/*
 * Holds a staff comment with its overall rating and a nested StaffRatingJson list; all fields are
 * nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class StaffCommentJson(
    val id: String? = null,
    val author: String? = null,
    val text: String? = null,
    val date: String? = null,
    val rating: Number? = null,
    val ratings: List<StaffRatingJson>? = null,
)
