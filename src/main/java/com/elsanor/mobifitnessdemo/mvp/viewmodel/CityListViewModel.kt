/*
 * Immutable list state holding a loading flag, items and filter text, which defaults to idle,
 * empty and unfiltered.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class CityListViewModel(
    val isLoading: Boolean = false,
    val items: List<Item> = listOf(),
    val filter: String = ""
) {
    data class Item(
        val id: String = "",
        val title: String = ""
    )
}
