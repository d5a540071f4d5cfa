/*
 * Screen contract that receives course details state and opens booking by a parameter id.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseDetailsViewState

interface CourseDetailsView : MvpView {
    fun onDataLoaded(data: CourseDetailsViewState)
    fun navigateToBooking(paramId: String)
}
