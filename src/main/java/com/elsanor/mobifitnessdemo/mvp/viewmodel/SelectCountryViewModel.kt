/*
 * Immutable country-selection state: a loading flag, the country items and the current filter
 * text.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class SelectCountryViewModel(
    val isLoading: Boolean = false,
    val items: List<Item> = emptyList(),
    val filter: String = ""
) {
    /**
     * Every field defaults to an empty string, so Item() can be built with no arguments.
     */
    data class Item(
        val isoCode: String = "",
        val title: String = "",
        val phoneCode: String = ""
    )
}
