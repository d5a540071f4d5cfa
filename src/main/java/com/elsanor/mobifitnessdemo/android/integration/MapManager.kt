/*
 * Defines a map contract: the host attaches the map into a fragment container and is told through
 * onReady when it is usable, then places markers, moves the camera and measures distances between
 * locations.
 */
package com.elsanor.mobifitnessdemo.android.integration

import androidx.fragment.app.FragmentManager
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

interface MapManager {
    var markerColor: Int
    /**
     * Receives a marker's String and returns a Boolean; being nullable, no click handler needs to
     * be set.
     */
    var markerClickedListener: ((String) -> Boolean)?

    fun setupMap(fragmentManager: FragmentManager, containerId: Int, onReady: () -> Unit)
    fun clearMap()
    fun createMarkers(markerList: List<MarkerData>, moveCamera: Boolean): Map<String, String>
    fun moveCamera(location: LatLngLocation, @Zoom zoom: Int)
    fun moveCameraToBounds()
    fun showInfoWindow(markerId: String?)
    fun setControlsEnabled(enabled: Boolean)
    fun computeDistance(from: LatLngLocation, to: LatLngLocation): Number
    /**
     * Nullable variant of computeDistance that accepts missing locations and may return no
     * distance.
     */
    fun computeDistanceNullable(from: LatLngLocation?, to: LatLngLocation?): Number?

    data class MarkerData(val id: String, val title: String, val location: LatLngLocation)
    /**
     * Retained at runtime so the zoom annotation is visible through reflection; HIGH is its only
     * named zoom value.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class Zoom {
        companion object {
            const val HIGH = 13
        }
    }
}
