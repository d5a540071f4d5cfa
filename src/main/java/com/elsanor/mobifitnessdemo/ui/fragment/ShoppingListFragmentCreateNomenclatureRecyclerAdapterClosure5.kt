/*
 * Wraps a fragment as a predicate that reports whether the section at an index may expand.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure5(private val receiver: Any) : Function1<Int, Boolean> {
    override fun invoke(p1: Int): Boolean {
        return (receiver as ShoppingListFragment).sectionExpandEnabled(p1)
    }
}
