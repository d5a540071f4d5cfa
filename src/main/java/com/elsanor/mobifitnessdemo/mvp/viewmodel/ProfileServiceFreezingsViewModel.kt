/*
 * Immutable state for a service's freeze list, holding allowance figures, existing freeze periods,
 * and loading and add-freeze flags; EMPTY is the all-default instance.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import org.joda.time.DateTime

data class ProfileServiceFreezingsViewModel(
        val serviceId: String = "",
        val serviceName: String = "",
        val isLoading: Boolean = false,
        val freezeAllowedTotal: Int = 0,
        val freezeAllowed: Int = 0,
        val freezeMinimum: Int = 0,
        val items: List<Item> = emptyList(),
        val addFreezeEnabled: Boolean = false) {
    companion object {
        val EMPTY = ProfileServiceFreezingsViewModel()
    }

    /**
     * Stores a single existing freeze period as given; no day count is derived here.
     */
    data class Item(val id: String, val start: DateTime, val end: DateTime)
}
