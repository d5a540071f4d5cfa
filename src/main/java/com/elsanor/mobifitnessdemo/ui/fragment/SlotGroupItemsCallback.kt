/*
 * Lets DiffUtil compare the adapter's current slot groups with newItems. Rows match when their
 * intervals are equal and count as unchanged when the whole groups are equal. adapter.items is
 * captured at construction, so create this callback before that property is reassigned.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import androidx.recyclerview.widget.DiffUtil
import com.elsanor.mobifitnessdemo.database.RentTemplate

internal class SlotGroupItemsCallback(
    private val adapter: RentSelectSlotsFragment.SlotGroupAdapter,
    private val newItems: List<RentTemplate.SlotGroup>
) : DiffUtil.Callback() {
    private val oldItems = adapter.items

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].interval == newItems[newItemPosition].interval

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
