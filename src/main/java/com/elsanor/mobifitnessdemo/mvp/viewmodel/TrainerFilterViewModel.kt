/*
 * Models a filter list whose index 0 is an optional "all selected" entry, with the items following
 * it at indexes shifted by one.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class TrainerFilterViewModel(
    val allSelectedItem: Item? = null,
    val items: List<Item> = emptyList(),
) {
    // Position 0 is the "all selected" item, the rest follow it
    val size = if (allSelectedItem == null) 0 else items.size + 1

    fun getItem(i: Int): Item? {
        // Index i above 0 maps to items[i - 1].
        return if (i == 0) allSelectedItem else items[i - 1]
    }

    fun getItemId(i: Int): String? {
        // Index 0 yields null, so the "all" entry has no id.
        return if (i == 0) null else items[i - 1].id
    }

    data class Item(val id: String, val title: String, val subtitle: String, var selected: Boolean)

    companion object {
        val EMPTY = TrainerFilterViewModel()
    }
}
