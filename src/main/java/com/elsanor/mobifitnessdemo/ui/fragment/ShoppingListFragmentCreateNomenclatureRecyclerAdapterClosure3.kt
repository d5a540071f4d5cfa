/*
 * Wraps a fragment as a callback that toggles expansion of the given section index.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure3(private val receiver: Any) : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        (receiver as ShoppingListFragment).toggleExpandSection(p1)
    }
}
