/*
 * Carries one points description from network JSON, with credits, comment and help text.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class PointsInfoJson(
    val type: String? = null,
    val code: String? = null,
    val credits: Number? = 0,
    val comment: String? = null,
    val help: String? = null
)
