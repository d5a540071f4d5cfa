/*
 * Holds the level filter items and the chosen ids, and derives their sources in the same way as
 * the age filter state.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.CoursesFilter

data class CourseFilterLevelViewState(
    val levels: List<Item> = emptyList(),
    val selectedItems: Set<String> = emptySet()
) {

    /**
     * With levels having ids a and b and a selection of {b}, this holds only b's source.
     */
    val selectedLevels = levels.filter { selectedItems.contains(it.id) }.map { it.source }

    /**
     * Compares sizes only, so three levels with three selected ids give true.
     */
    fun isAllSelected(): Boolean = selectedItems.size == levels.size

    data class Item(
        val id: String,
        val title: String,
        val source: CoursesFilter.Level
    )
}
