/*
 * Screen contract that receives the course list state through a single callback.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseListViewState

interface CourseListView : MvpView {
    fun onDataLoaded(data: CourseListViewState)
}
