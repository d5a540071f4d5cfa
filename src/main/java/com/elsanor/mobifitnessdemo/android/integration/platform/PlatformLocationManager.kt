/*
 * Location source built on the system LocationManager and driven by a few flags. setup binds an
 * activity and a permission handler. requestLocationUpdates marks updates as wanted and then
 * either starts listening or asks for permission within a request budget.
 * updateLocationPermissionState starts or stops listening as the grant changes. Listening first
 * reports the newest last-known fix, then registers for GPS and network updates on the main
 * looper; every failure goes to the error callback.
 */
package com.elsanor.mobifitnessdemo.android.integration.platform

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.os.Looper
import androidx.activity.ComponentActivity
import com.elsanor.mobifitnessdemo.android.integration.LocationManager
import com.elsanor.mobifitnessdemo.database.LatLngLocation
import java.lang.ref.WeakReference
import javax.inject.Inject
import android.location.LocationManager as AndroidLocationManager

class PlatformLocationManager @Inject constructor(context: Context) : LocationManager {

    companion object {
        private const val MIN_TIME_MILLIS = 10_000L
        private const val MIN_DISTANCE_METERS = 10f
        private val PROVIDERS = listOf(AndroidLocationManager.GPS_PROVIDER, AndroidLocationManager.NETWORK_PROVIDER)
    }

    /**
     * Using the application context keeps no activity alive. If the service is missing, the value
     * is null, and startListening reports an error instead of listening.
     */
    private val systemManager = context.applicationContext
        .getSystemService(Context.LOCATION_SERVICE) as? AndroidLocationManager

    /**
     * Each permission request uses one unit. At the default of zero, requestLocationUpdates never
     * asks for permission until setPermissionRequestsLeft raises the count.
     */
    private var requestsLeft: Int = 0
    private var onLocation: (LatLngLocation) -> Unit = {}
    private var onError: (Throwable) -> Unit = {}

    /**
     * Held weakly so that a finished activity is not kept alive; permission is asked for only
     * while the activity still exists.
     */
    private var activityRef: WeakReference<ComponentActivity>? = null
    private var permissionRequestHandler: LocationManager.PermissionRequestHandler? = null
    private var isPermissionGranted = false
    private var isUpdatesRequested = false
    private var isListening = false

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            onLocation(location.toLatLngLocation())
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    override fun setPermissionRequestsLeft(count: Int) {
        requestsLeft = count
    }

    override fun setLocationListener(listener: (LatLngLocation) -> Unit) {
        onLocation = listener
    }

    override fun setErrorListener(listener: (Throwable) -> Unit) {
        onError = listener
    }

    override fun setup(activity: ComponentActivity, permissionRequestHandler: LocationManager.PermissionRequestHandler) {
        // This stops any listening from the previous setup, and it also clears isUpdatesRequested,
        // so the caller has to call requestLocationUpdates again.
        stopLocationUpdates()
        activityRef = WeakReference(activity)
        this.permissionRequestHandler = permissionRequestHandler
    }

    override fun updateLocationPermissionState(granted: Boolean) {
        isPermissionGranted = granted
        // A grant starts listening only if updates were requested. A revocation stops listening
        // but keeps the request, so a later grant resumes it.
        if (granted && isUpdatesRequested) {
            startListening()
        } else if (!granted) {
            stopListening()
        }
    }

    override fun requestLocationUpdates() {
        isUpdatesRequested = true
        if (isPermissionGranted) {
            startListening()
        } else if (requestsLeft > 0 && activityRef?.get() != null) {
            // With requestsLeft at 1, the first call without permission asks and leaves 0, and
            // later calls without a grant do nothing.
            requestsLeft--
            permissionRequestHandler?.requestPermission()
        }
    }

    override fun stopLocationUpdates() {
        isUpdatesRequested = false
        stopListening()
    }

    @SuppressLint("MissingPermission")
    private fun startListening() {
        // Calling this again while already listening does nothing, so the listener is never
        // registered twice.
        if (isListening) return
        val manager = systemManager
        if (manager == null) {
            onError(IllegalStateException("Location service is not available"))
            return
        }
        try {
            val providers = PROVIDERS.filter { manager.isProviderEnabled(it) }
            if (providers.isEmpty()) {
                onError(IllegalStateException("Location providers are disabled"))
                return
            }
            // Among the enabled providers the freshest fix wins: a GPS fix at time 100 and a
            // network fix at time 200 deliver the network one.
            providers
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
                ?.let { onLocation(it.toLatLngLocation()) }
            providers.forEach {
                manager.requestLocationUpdates(it, MIN_TIME_MILLIS, MIN_DISTANCE_METERS, listener, Looper.getMainLooper())
            }
            // The flag is set only after every provider has registered. After an exception it
            // stays false, so the next call tries again.
            isListening = true
        } catch (e: SecurityException) {
            onError(e)
        } catch (e: IllegalArgumentException) {
            onError(e)
        }
    }

    private fun stopListening() {
        if (!isListening) return
        // A single removeUpdates call detaches the shared listener from every provider it was
        // registered with.
        systemManager?.removeUpdates(listener)
        isListening = false
    }

    private fun Location.toLatLngLocation() = LatLngLocation(latitude, longitude)
}
