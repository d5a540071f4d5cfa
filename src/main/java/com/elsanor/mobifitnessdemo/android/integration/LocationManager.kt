/*
 * Defines a location-tracking contract: callers register location and error callbacks, bind it to
 * an activity with a permission-request handler, report the permission result back through
 * updateLocationPermissionState, and start or stop updates.
 */
package com.elsanor.mobifitnessdemo.android.integration

import androidx.activity.ComponentActivity
import com.elsanor.mobifitnessdemo.database.LatLngLocation

interface LocationManager {
    fun setPermissionRequestsLeft(count: Int)
    fun setLocationListener(listener: (LatLngLocation) -> Unit)
    fun setErrorListener(listener: (Throwable) -> Unit)

    fun setup(activity: ComponentActivity, permissionRequestHandler: PermissionRequestHandler)
    fun updateLocationPermissionState(granted: Boolean)
    fun requestLocationUpdates()
    fun stopLocationUpdates()

    /**
     * Callback the manager can use to ask its host to request the location permission.
     */
    interface PermissionRequestHandler {
        fun requestPermission()
    }

    interface ManagerProvider {
        fun provideLocationManager(): LocationManager
    }
}
