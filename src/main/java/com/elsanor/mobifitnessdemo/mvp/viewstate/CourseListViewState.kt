/*
 * Course list screen state; isLoading starts true, so a fresh state shows loading with no items.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.Course

data class CourseListViewState(
    val items: List<Course> = emptyList(),
    val menuItemIsActive: Boolean = false,
    val isLoading: Boolean = true
)
