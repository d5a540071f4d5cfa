package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

internal class PersonalTrainingSlotsFragmentConfigureRecyclerViewClosure3(fragment: Any?) :
    FunctionReferenceImpl(2, fragment, PersonalTrainingSlotsFragment::class.java, "onSlotClicked", "onSlotClicked(II)V", 0),
    Function2<Int, Int, Unit> {
    override fun invoke(p1: Int, p2: Int) {
        (this.receiver as PersonalTrainingSlotsFragment).onSlotClicked(p1, p2)
    }
}
