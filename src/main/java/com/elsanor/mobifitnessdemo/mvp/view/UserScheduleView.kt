/*
 * Screen contract that receives changes to the user's schedule model in one callback.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.MyScheduleViewModel

interface UserScheduleView : MvpView {
    fun onDataChanged(data: MyScheduleViewModel)
}
