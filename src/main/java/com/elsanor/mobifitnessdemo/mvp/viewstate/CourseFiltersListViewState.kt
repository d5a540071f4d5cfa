/*
 * Carries the filter options for each category plus the user-filter toggle.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.CoursesFilter

data class CourseFiltersListViewState(
    val trainers: List<CoursesFilter.Trainer>? = null,
    val services: List<CoursesFilter.Service>? = null,
    val ages: List<CoursesFilter.Age>? = null,
    val levels: List<CoursesFilter.Level>? = null,
    val isUserFilterChecked: Boolean = false
)
