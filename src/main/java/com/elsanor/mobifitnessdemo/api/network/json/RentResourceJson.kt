/*
 * Describes a rentable resource and whether it is free, from network JSON.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class RentResourceJson(
    val id: String? = null,
    val title: String? = null,
    val free: Boolean? = null
)
