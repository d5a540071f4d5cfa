/*
 * State for choosing a course period: the listed periods, the chosen one and a loading flag.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.Course

data class CoursePeriodsViewState(
    val items: List<Course.Period> = emptyList(),
    val selectedPeriod: Course.Period = Course.Period(),
    val isLoading: Boolean = false
) {
    data class Item(val id: String, val title: String, val isSelected: Boolean)
}
