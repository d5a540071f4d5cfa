/*
 * Draws club markers on a Google Map hosted in a SupportMapFragment and keeps the camera and
 * marker lookups in step. setupMap must run first, because the map is stored only after it has
 * loaded. Until then, clearing, adding markers, moving the camera and toggling controls do
 * nothing. createMarkers renders a tinted pin bitmap for each marker and fills the marker-to-data
 * and id-to-marker maps that showInfoWindow relies on. It can also animate the camera to fit the
 * markers. Distance calculations use spherical geometry and do not need the map.
 */
package com.elsanor.mobifitnessdemo.android.integration.platform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.fragment.app.FragmentManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.SphericalUtil
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.MapManager
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.ui.widgets.DrawableProcessor
import javax.inject.Inject

class PlatformMapManager @Inject constructor(val context: Context) : MapManager {

    /**
     * This map is replaced wholesale on each createMarkers call, so markers from earlier calls
     * drop out of the lookup even if they are still drawn.
     */
    private var markersDataMap = mapOf<Marker, MapManager.MarkerData>()
    private var markerMap = mapOf<String, Marker>()
    private var googleMap: GoogleMap? = null
    /**
     * Bounds of (0,0)-(0,0) mark the state with no markers; isEmpty treats this as empty, so
     * moveCameraToBounds skips it.
     */
    private var markersBounds = LatLngBounds(LatLng(0.0, 0.0), LatLng(0.0, 0.0))
    private val drawableProcessor = DrawableProcessor(context)
    override var markerColor: Int = Color.BLACK
    override var markerClickedListener: ((String) -> Boolean)? = null

    override fun clearMap() {
        googleMap?.clear()
    }

    override fun createMarkers(markers: List<MapManager.MarkerData>, fitMarkersBounds: Boolean): Map<String, String> {
        if (googleMap == null) return emptyMap()
        if (markers.isEmpty()) return emptyMap()

        // Pairs whose marker came back null are filtered out, so both maps hold only markers the
        // map actually returned.
        markersDataMap = markers.map {
            googleMap?.addMarker(createMarkerOptions(it.title, it.location)) to it
        }.filter { it.first != null }.associate { it.first!! to it.second }

        if (fitMarkersBounds) {
            val newMarkersBounds = markersDataMap.keys.toList().getMarkersBounds()
            // The camera animates only when the fitted bounds change, so repeated calls with the
            // same markers leave the camera where it is.
            if (markersBounds != newMarkersBounds) {
                markersBounds = newMarkersBounds
                moveCameraToBounds()
            }
        }

        markerMap = markersDataMap.keys.associateBy { it.id }
        // The result maps each map-assigned marker id to the caller's data id. The click listener
        // receives that same marker id.
        return markersDataMap.map { it.key.id to it.value.id }.toMap()
    }

    override fun showInfoWindow(clubId: String?) {
        // The lookup key is a marker id, as in the keys returned by createMarkers. A null or
        // unknown key shows nothing.
        markerMap[clubId]?.showInfoWindow()
    }

    private fun createMarkerOptions(
        title: String?,
        location: LatLngLocation
    ): MarkerOptions = getMarkerOptions(location, markerColor).apply {
        title(title)
    }

    private fun getMarkerOptions(location: LatLngLocation, bgColor: Int): MarkerOptions {
        return MarkerOptions().also { options ->
            options.position(location.asLatLng())
            options.icon(getPointBitmapDescriptor(bgColor))
            // The anchor is the bottom centre of the icon, so the pin's tip sits exactly on the
            // location.
            options.anchor(0.5f, 1.0f)
        }
    }

    private fun getPointBitmapDescriptor(bgColor: Int): BitmapDescriptor {
        return BitmapDescriptorFactory.fromBitmap(drawableToBitmap(getPointDrawable(bgColor)))
    }

    private fun getPointDrawable(bgColor: Int): Drawable {
        // A white background layer sits under the pin tinted with bgColor, which is markerColor
        // when called from createMarkers.
        return LayerDrawable(
                arrayOf(
                        drawableProcessor.getDrawable(R.drawable.ic_geotag_bg_filled_white_48dp),
                        drawableProcessor.getDrawableWithTint(R.drawable.ic_geotag_filled_black_48dp, bgColor)
                )
        )
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        // The bitmap takes the intrinsic size of the layered drawable, and ARGB_8888 keeps the
        // transparency around the pin.
        val bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas()
        canvas.setBitmap(bitmap)

        // The bounds must be set before draw, or the drawable would not fill the bitmap.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)

        return bitmap
    }

    private fun LatLngLocation.asLatLng(): LatLng = LatLng(lat, lng)

    override fun moveCameraToBounds() {
        if (markersBounds.isEmpty()) return

        val googleMap = this.googleMap ?: return

        // newLatLngBounds applies this padding on every side, so a large_padding of 16 px keeps
        // the markers 32 px from each edge.
        val padding = context.resources.getDimensionPixelOffset(R.dimen.large_padding) * 2
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(markersBounds, padding)
        googleMap.animateCamera(cameraUpdate)
    }

    private fun LatLngBounds.isEmpty(): Boolean {
        return northeast.isEmpty() && southwest.isEmpty()
    }

    private fun LatLng.isEmpty(): Boolean {
        return latitude == 0.0 && longitude == 0.0
    }

    private fun List<Marker>.getMarkersBounds(): LatLngBounds {
        // An empty list returns the same (0,0) bounds as the initial value, which isEmpty
        // recognises.
        if (isEmpty()) {
            return LatLngBounds(LatLng(0.0, 0.0), LatLng(0.0, 0.0))
        }

        val builder = LatLngBounds.builder()
        forEach { builder.include(it.position) }
        return builder.build()
    }

    override fun setupMap(childFragmentManager: FragmentManager, mapFragmentId: Int, onReady: () -> Unit) {
        val mapFragment = (childFragmentManager.findFragmentById(mapFragmentId) as? SupportMapFragment)
        mapFragment?.getMapAsync { googleMap ->
            googleMap.setOnMapLoadedCallback {
                this.googleMap = googleMap
                // When no listener is set, this returns false, which lets the map apply its
                // default click behaviour.
                googleMap.setOnMarkerClickListener { marker ->
                    markerClickedListener?.invoke(marker.id) ?: false
                }
                onReady()
            }
        }
    }

    override fun setControlsEnabled(isEnabled: Boolean) {
        googleMap?.let { googleMap ->
            val uiSettings = googleMap.uiSettings
            uiSettings?.let { settings ->
                with(settings) {
                    // A single flag switches all gestures and built-in map buttons on or off
                    // together.
                    isScrollGesturesEnabled = isEnabled
                    isRotateGesturesEnabled = isEnabled
                    isZoomGesturesEnabled = isEnabled
                    isMyLocationButtonEnabled = isEnabled
                    isCompassEnabled = isEnabled
                    isIndoorLevelPickerEnabled = isEnabled
                    isZoomControlsEnabled = isEnabled
                }
            }
        }
    }

    override fun moveCamera(location: LatLngLocation, zoom: Int) {
        // The integer zoom is passed as a float zoom level, and the camera jumps there without
        // animation.
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(location.asLatLng(), zoom.toFloat()))
    }

    override fun computeDistance(start: LatLngLocation, end: LatLngLocation): Number {
        // The result is the great-circle distance in metres.
        return SphericalUtil.computeDistanceBetween(start.asLatLng(), end.asLatLng())
    }

    override fun computeDistanceNullable(start: LatLngLocation?, end: LatLngLocation?): Number? {
        // Returns null if either end is null, otherwise the same distance as computeDistance.
        return if (start == null || end == null)
            null
        else
            computeDistance(start, end)
    }
}
