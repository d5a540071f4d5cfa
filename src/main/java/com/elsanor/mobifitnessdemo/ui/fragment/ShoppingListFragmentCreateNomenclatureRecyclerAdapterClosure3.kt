package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure3(receiver: Any) : FunctionReferenceImpl(1, receiver, ShoppingListFragment::class.java, "toggleExpandSection", "toggleExpandSection(I)V", 0) ,
    Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        (receiver as ShoppingListFragment).toggleExpandSection(p1)
    }
}
