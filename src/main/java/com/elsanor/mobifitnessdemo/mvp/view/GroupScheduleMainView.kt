/*
 * Group schedule contract that receives the club title and filter state as one model.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.GroupScheduleViewModel

interface GroupScheduleMainView : MvpView {
    fun onDataLoaded(model: GroupScheduleViewModel)
}
