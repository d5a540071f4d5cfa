/*
 * Lets DiffUtil compare the adapter's current slot items with newItems. Rows match when their ids
 * are equal and count as unchanged when the whole items are equal. adapter.items is captured at
 * construction, so create this callback before that property is reassigned.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import androidx.recyclerview.widget.DiffUtil
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentSelectSlotsViewState

internal class SlotItemsCallback(
    private val adapter: RentSelectSlotsFragment.Adapter,
    private val newItems: List<RentSelectSlotsViewState.Item>
) : DiffUtil.Callback() {
    private val oldItems = adapter.items

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].id == newItems[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
