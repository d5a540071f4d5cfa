package com.elsanor.mobifitnessdemo.ui.fragment

import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingListPresenter
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShoppingListFragmentOnPrepareOptionsMenuClosure(presenter: Any) : FunctionReferenceImpl(1, presenter, ShoppingListPresenter::class.java, "updateFilter", "updateFilter(Ljava/lang/String;)V", 0) ,
    Function1<String, Unit> {
    override fun invoke(p1: String) {
        (receiver as ShoppingListPresenter).updateFilter(p1)
    }
}
