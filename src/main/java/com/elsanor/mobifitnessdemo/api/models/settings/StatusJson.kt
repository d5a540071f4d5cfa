/*
 * Parsed status with id, title and total credits, all nullable.
 */
package com.elsanor.mobifitnessdemo.api.models.settings

data class StatusJson(
    val id: String? = null,
    val title: String? = null,
    val totalCredits: Int? = null,
)
