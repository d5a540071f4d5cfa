/*
 * Screen contract that receives course period state and opens payment by a parameter id string.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CoursePeriodsViewState

interface CoursePeriodsView : MvpView {
    fun onDataLoaded(data: CoursePeriodsViewState)
    fun navigateToPayment(paramId: String)
}
