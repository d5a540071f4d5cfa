/*
 * Immutable state for a franchise list screen: a loading flag, the items to show and the current
 * filter text.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class FranchiseListViewModel(val isLoading: Boolean = false,
                                  val items: List<Item> = emptyList(),
                                  val filter: String = "") {
    data class Item(val id: String = "",
                    val code: String = "",
                    val title: String = "",
                    val imageUrl: String = "")
}
