/*
 * Screen contract that receives the trainer filter state for courses through a single callback.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFilterTrainerViewState

interface CourseFilterTrainerView : MvpView {
    fun onDataLoaded(data: CourseFilterTrainerViewState)
}
