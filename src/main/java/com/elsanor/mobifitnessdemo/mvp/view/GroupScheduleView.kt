/*
 * Screen contract that receives a list of schedule items in a single model.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleItemListViewModel

interface GroupScheduleView : MvpView {
    fun onDataLoaded(model: ScheduleItemListViewModel)
}
