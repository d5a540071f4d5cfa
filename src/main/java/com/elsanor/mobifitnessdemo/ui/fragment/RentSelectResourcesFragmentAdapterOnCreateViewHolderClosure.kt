/*
 * Click callback that takes an adapter position, looks up the item's id there and passes it to the
 * presenter's onItemToggled.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

internal class RentSelectResourcesFragmentAdapterOnCreateViewHolderClosure(
    private val fragment: RentSelectResourcesFragment,
    private val adapter: RentSelectResourcesFragment.Adapter
) : (Int) -> Unit {

    override fun invoke(position: Int) {
        fragment.presenter.onItemToggled(adapter.items[position].id)
    }
}
