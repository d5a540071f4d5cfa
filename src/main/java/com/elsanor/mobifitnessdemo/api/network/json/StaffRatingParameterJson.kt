/*
 * Pairs an id and a title for one staff rating parameter, both nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class StaffRatingParameterJson(
    val id: String? = null,
    val title: String? = null,
)
