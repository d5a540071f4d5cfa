package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure(receiver: Any) : FunctionReferenceImpl(1, receiver, ShoppingListFragment::class.java, "getSectionSize", "getSectionSize(I)I", 0) ,
    Function1<Int, Int> {
    override fun invoke(p1: Int): Int {
        return (receiver as ShoppingListFragment).getSectionSize(p1)
    }
}
