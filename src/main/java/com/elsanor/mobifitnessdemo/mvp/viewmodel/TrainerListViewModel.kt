/*
 * Immutable state for a trainer list screen: its rows plus filter and loading flags, with size and
 * emptiness fixed when each instance is built.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class TrainerListViewModel(
    val items: List<Item> = emptyList(),
    val isFilterEnabled: Boolean? = null,
    val filter: String = "",
    val isLoading: Boolean = false
) {
    val size: Int = items.size
    val isEmpty: Boolean = items.isEmpty()

    data class Item(
        val id: String = "",
        val title: String = "",
        val subtitle: String = "",
        val imageUrl: String = "",
        val rating: Number = 0,
        val commentsCount: Int = 0
    )
}
