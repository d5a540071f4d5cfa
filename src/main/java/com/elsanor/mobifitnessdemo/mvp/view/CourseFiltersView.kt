/*
 * Screen contract for the course filter list: it receives the list state, returns to the course
 * list, or opens one filter property.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.domain.model.logic.impl.CourseFilterProperty
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFiltersListViewState

interface CourseFiltersView : MvpView {
    fun onDataLoaded(data: CourseFiltersListViewState)
    fun navigateToCourseList()
    fun navigateToFilterData(property: CourseFilterProperty)
}
