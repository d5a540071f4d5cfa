/*
 * Immutable screen state listing services to rent; EMPTY is a shared default that starts empty and
 * loading.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

data class RentSelectServiceViewState(val items: List<Item> = listOf(), val isLoading: Boolean = true) {

    data class Item(
        val id: String = "",
        val title: String = "",
        val resourcesCount: Int = 0,
        val seanceLength: Int = 0
    )

    companion object {
        val EMPTY = RentSelectServiceViewState()
    }

}
