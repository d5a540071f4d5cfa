/*
 * Immutable state for picking rent resources: the listed items, the selected ids and a required
 * minimum, with checks that gate committing.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.RentTemplate

data class RentSelectResourcesViewState(
    val resources: List<Item> = emptyList(),
    val selectedItems: Set<String> = emptySet(),
    val requiredResourceCount: Int = 0,
    val isLoading: Boolean = true
) {
    /**
     * Computed once when the state is built, in list order; selected ids with no matching item are
     * dropped.
     */
    val selectedResources: List<RentTemplate.Resource> = resources
        .filter { selectedItems.contains(it.id) }
        .map { item -> item.source }

    fun isAllSelected(): Boolean {
        // Compares counts only, so with no resources and nothing selected it returns true.
        return selectedItems.size == resources.size
    }

    fun isMinimumResourcesSelected(): Boolean {
        return selectedItems.size >= requiredResourceCount
    }

    fun isCommitAllowed(): Boolean {
        // Also requires a non-empty selection, even when requiredResourceCount is 0; for example,
        // 2 required with 1 selected gives false.
        return selectedItems.isNotEmpty() && isMinimumResourcesSelected()
    }

    data class Item(
        val id: String,
        val title: String,
        val source: RentTemplate.Resource
    )
}
