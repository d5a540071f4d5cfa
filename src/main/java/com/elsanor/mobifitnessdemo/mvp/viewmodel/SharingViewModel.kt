/*
 * Immutable sharing state whose defaults give an empty state: no points, no items and sharing
 * hidden.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class SharingViewModel(
    val hasPoints: Boolean = false,
    val showBonusesSharing: Boolean = false,
    val items: List<Item> = listOf(),
    val friendPoints: Double = 0.0
) {

    data class Item(val type: Int, val points: Double = 0.0)
}
