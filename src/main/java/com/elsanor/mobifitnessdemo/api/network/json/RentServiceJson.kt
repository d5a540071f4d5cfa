/*
 * Holds a rental group from network JSON with its nested services.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class RentServiceJson(
    val id: String? = null,
    val title: String? = null,
    val services: List<Service>? = null
) {

    /**
     * One service, with its resource count and seance length.
     */
    data class Service(
        val id: String? = null,
        val title: String? = null,
        val resourcesCount: Int? = null,
        val seanceLength: Int? = null
    )
}
