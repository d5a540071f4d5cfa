package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure5(receiver: Any) : FunctionReferenceImpl(1, receiver, ShoppingListFragment::class.java, "sectionExpandEnabled", "sectionExpandEnabled(I)Z", 0) ,
    Function1<Int, Boolean> {
    override fun invoke(p1: Int): Boolean {
        return (receiver as ShoppingListFragment).sectionExpandEnabled(p1)
    }
}
