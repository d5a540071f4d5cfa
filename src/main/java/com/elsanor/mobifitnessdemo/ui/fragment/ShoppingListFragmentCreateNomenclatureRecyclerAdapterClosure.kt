/*
 * Wraps a fragment as a function that maps a section index to its size.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure(private val receiver: Any) : Function1<Int, Int> {
    override fun invoke(p1: Int): Int {
        return (receiver as ShoppingListFragment).getSectionSize(p1)
    }
}
