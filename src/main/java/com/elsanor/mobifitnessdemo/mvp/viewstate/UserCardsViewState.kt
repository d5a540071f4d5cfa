/*
 * Screen state for a user's card list; it starts empty and loading, and every card field defaults
 * to an empty string.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

data class UserCardsViewState(
    val items: List<Item> = emptyList(),
    val isLoading: Boolean = true,
) {
    data class Item(
        val id: String = "",
        val type: String = "",
        val owner: String = "",
        val cardNumber: String = "",
        val factoryCard: String = "",
    )
}
