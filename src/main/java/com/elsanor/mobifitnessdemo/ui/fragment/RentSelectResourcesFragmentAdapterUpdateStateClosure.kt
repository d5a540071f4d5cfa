/*
 * Diff callback that compares the adapter's current items with a new list. Rows match when their
 * ids are equal, and are unchanged when the whole items are equal. It reads adapter.items at call
 * time, so the diff must be computed before that list is replaced.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import androidx.recyclerview.widget.DiffUtil

class RentSelectResourcesFragmentAdapterUpdateStateClosure(
    private val adapter: RentSelectResourcesFragment.Adapter,
    private val update: List<RentSelectResourcesFragment.Item>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return adapter.items.size
    }

    override fun getNewListSize(): Int {
        return update.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return adapter.items[oldItemPosition].id == update[newItemPosition].id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return adapter.items[oldItemPosition] == update[newItemPosition]
    }
}
