/*
 * Coordinate pair; isEmpty treats exactly 0.0, 0.0, the default, as unset.
 */
package com.elsanor.mobifitnessdemo.database

data class LatLngLocation(
    val lat: Double = 0.0,
    val lng: Double = 0.0
) {
    fun isEmpty(): Boolean = lat == 0.0 && lng == 0.0
}
