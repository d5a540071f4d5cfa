/*
 * Holds service filter items and chosen ids, deriving the chosen sources and an all-selected flag.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.CoursesFilter

data class CourseFilterServiceViewState(
    val services: List<Item> = emptyList(),
    val selectedItems: Set<String> = emptySet()
) {
    /**
     * Computed once at construction, in services order: ids {a, c} out of a, b, c give the sources
     * of a and c.
     */
    val selectedResources: List<CoursesFilter.Service> = services.filter { selectedItems.contains(it.id) }.map {it.source}

    data class Item(val id: String, val title: String, val source: CoursesFilter.Service)

    val isAllSelected: Boolean
        get() = selectedItems.size == services.size
}
