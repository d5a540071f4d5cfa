/*
 * Bottom buttons contract that is handed a single LatLngLocation when data loads.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.database.LatLngLocation
import com.elsanor.mobifitnessdemo.mvp.MvpView

interface FitnessManiaBottomButtonsView : MvpView {
    fun onDataLoaded(location: LatLngLocation)
}
