/*
 * Holds trainer filter items and chosen ids, deriving the chosen trainers in list order.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.CoursesFilter

data class CourseFilterTrainerViewState(
    val trainers: List<Item> = emptyList(),
    val selectedItems: Set<String> = emptySet()
) {
    val selectedResources: List<CoursesFilter.Trainer> = trainers.filter { selectedItems.contains(it.id) }.map { it.source }

    data class Item(val id: String, val title: String, val source: CoursesFilter.Trainer)

    /**
     * Compares counts only: two chosen out of three trainers gives false, and no trainers with
     * nothing chosen gives true.
     */
    val isAllSelected: Boolean
        get() = selectedItems.size == trainers.size
}
