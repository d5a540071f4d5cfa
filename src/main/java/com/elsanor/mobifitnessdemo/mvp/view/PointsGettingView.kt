/*
 * Screen contract that receives the state of the points getting screen in one call.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.PointsGettingViewState

interface PointsGettingView : MvpView {
    fun onDataLoaded(data: PointsGettingViewState)
}
