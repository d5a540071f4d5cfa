package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure4(receiver: Any) : FunctionReferenceImpl(1, receiver, ShoppingListFragment::class.java, "isSectionExpanded", "isSectionExpanded(I)Z", 0) ,
    Function1<Int, Boolean> {
    override fun invoke(index: Int): Boolean {
        return (receiver as ShoppingListFragment).isSectionExpanded(index)
    }
}
