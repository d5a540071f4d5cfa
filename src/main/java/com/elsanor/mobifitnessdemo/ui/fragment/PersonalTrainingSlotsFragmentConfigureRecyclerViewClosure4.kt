package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PersonalTrainingSlotsFragmentConfigureRecyclerViewClosure4(fragment: Any?) :
    FunctionReferenceImpl(2, fragment, PersonalTrainingSlotsFragment::class.java, "isSlotSelected", "isSlotSelected(II)Z", 0),
    Function2<Int, Int, Boolean> {
    override fun invoke(p1: Int, p2: Int): Boolean {
        return (this.receiver as PersonalTrainingSlotsFragment).isSlotSelected(p1, p2)
    }
}
