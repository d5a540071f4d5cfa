/*
 * Screen contract that receives the service filter state for courses through a single callback.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFilterServiceViewState

interface CourseFilterServiceView : MvpView {
    fun onDataLoaded(data: CourseFilterServiceViewState)
}
