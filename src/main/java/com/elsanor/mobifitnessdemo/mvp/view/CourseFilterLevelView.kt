/*
 * Screen contract that receives the level filter state for courses in one call.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFilterLevelViewState

interface CourseFilterLevelView : MvpView {
    fun onDataLoaded(data: CourseFilterLevelViewState)
}
