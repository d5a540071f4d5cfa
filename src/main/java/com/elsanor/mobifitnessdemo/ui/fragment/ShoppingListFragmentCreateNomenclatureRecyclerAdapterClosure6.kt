package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShoppingListFragmentCreateNomenclatureRecyclerAdapterClosure6(receiver: Any) : FunctionReferenceImpl(2, receiver, ShoppingListFragment::class.java, "handleItemClick", "handleItemClick(II)V", 0) ,
    Function2<Int, Int, Unit> {
    override fun invoke(p1: Int, p2: Int) {
        (receiver as ShoppingListFragment).handleItemClick(p1, p2)
    }
}
