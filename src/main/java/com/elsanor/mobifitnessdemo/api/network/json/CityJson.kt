/*
 * City with numeric id and title, both nullable.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class CityJson(
    val id: Long? = null,
    val title: String? = null,
)
