/*
 * Service group with id, title, numeric priority and its nullable list of services.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class SalonServicesGroupJson(
    val id: String? = null,
    val title: String? = null,
    val priority: Number? = null,
    val services: List<SalonServiceJson>? = null,
)
