/*
 * Wraps a fragment as a two-Int callback that passes both values to its item-click handler.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure6(private val receiver: Any) : Function2<Int, Int, Unit> {
    override fun invoke(p1: Int, p2: Int) {
        (receiver as ShoppingListFragment).handleItemClick(p1, p2)
    }
}
