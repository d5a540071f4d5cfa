/*
 * Prize record; id and totalCredits default to zero, text fields null.
 */
package com.elsanor.mobifitnessdemo.api.models.settings

data class PrizeJson(
    val id: Long? = 0,
    val title: String? = null,
    val images: String? = null,
    val totalCredits: Number? = 0
)
