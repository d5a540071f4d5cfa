/*
 * Screen contract that receives the nearest schedule entries as one model in one call.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleNearestViewModel

interface ScheduleNearestView : MvpView {
    fun onDataLoaded(data: ScheduleNearestViewModel)
}
