/*
 * Wraps a ShoppingListPresenter as a String callback that forwards each value unchanged to
 * updateFilter.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingListPresenter

internal class ShoppingListFragmentOnPrepareOptionsMenuClosure(private val receiver: Any) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        (receiver as ShoppingListPresenter).updateFilter(p1)
    }
}
