/*
 * Immutable screen state: a credit balance plus prize items, each carrying its cost and
 * credits-left values.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class PrizeListViewModel(
    val balanceCredits: Double = 0.0,
    val items: List<Item> = emptyList()
) {

    data class Item(
        val id: Long,
        val title: String = "",
        val imageUrl: String = "",
        val costCredits: Double = 0.0,
        val creditsLeft: Double = 0.0
    )

}
