/*
 * Holds the age filter items and the ids of the ones chosen, and derives their sources.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.CoursesFilter

data class CourseFilterAgeViewState(
    val ages: List<Item> = emptyList(),
    val selectedItems: Set<String> = emptySet()
) {

    /**
     * Computed once per instance in the order of ages; selected ids that match no item are
     * dropped.
     */
    val selectedResources = ages.filter { selectedItems.contains(it.id) }.map { it.source }

    /**
     * Compares counts only, so an empty list with no selection gives true.
     */
    fun isAllSelected(): Boolean = selectedItems.size == ages.size

    data class Item(
        val id: String,
        val title: String,
        val source: CoursesFilter.Age
    )
}
