/*
 * Screen contract that receives the age filter state for courses in one call.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFilterAgeViewState

interface CourseFilterAgeView : MvpView {
    fun onDataLoaded(data: CourseFilterAgeViewState)
}
