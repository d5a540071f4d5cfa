/*
 * Immutable state for a club list screen: customer location, filter text, selected city with its
 * choices, active sort key with its options, and clubs grouped under titles. Every field has a
 * default, so a no-argument instance is a valid empty state.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.database.LatLngLocation

data class ClubListViewModel(
    val customerLocation: LatLngLocation = LatLngLocation(0.0, 0.0),
    val filter: String = "",
    val city: String = "",
    val cities: List<City> = listOf(),
    val sortType: String = SORT_BY_ORDER,
    val sortTypes: List<String> = listOf(SORT_BY_ORDER),
    val groups: List<Group> = listOf()) {

    data class Group(val title: String = "", val items: List<Item> = listOf())

    /**
     * Each club carries its own city, order and location, so it can be grouped or sorted by order
     * or distance.
     */
    data class Item(
        val id: Long = 0, val title: String = "", val address: String = "",
        val imageUrl: String = "", val isDefault: Boolean = false, val distance: Number? = null,
        val city: String = "", val order: Int = 0,
        val location: LatLngLocation = LatLngLocation(0.0, 0.0))

    data class City(val title: String = "", val distance: Number? = null)

    companion object {
        const val SORT_BY_ORDER = "sort_by_order"
        const val SORT_BY_DISTANCE = "sort_by_distance"
    }
}
