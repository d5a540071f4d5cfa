/*
 * Immutable state for a country list screen: a loading flag, the country rows and the filter text,
 * all defaulting to empty.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class CountryListViewModel(
        val isLoading: Boolean = false,
        val items: List<Item> = emptyList(),
        val filter: String = ""
) {
    data class Item(
            val id: String = "",
            val isoCode: String = "",
            val title: String = "",
            val phoneCode: String = ""
    )
}
