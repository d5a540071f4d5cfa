/*
 * Holds the fields of one rent offer; each defaults to null, and cost is a Number, so whole and
 * fractional values both fit.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class AvailableRentJson(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val cost: Number? = null,
    val area: Int? = null,
    val capacity: Int? = null,
    val resourcesUsed: Boolean? = null,
    val photo: String? = null,
    val pictures: List<String>? = null
)
