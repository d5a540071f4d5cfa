/*
 * Wraps a fragment as a predicate that reports whether the section at an index is expanded.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure4(private val receiver: Any) : Function1<Int, Boolean> {
    override fun invoke(index: Int): Boolean {
        return (receiver as ShoppingListFragment).isSectionExpanded(index)
    }
}
