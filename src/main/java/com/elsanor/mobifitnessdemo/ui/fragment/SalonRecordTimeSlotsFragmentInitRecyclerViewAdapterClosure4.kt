package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SalonRecordTimeSlotsFragmentInitRecyclerViewAdapterClosure4(receiver: Any) :
    FunctionReferenceImpl(2, receiver, SalonRecordTimeSlotsFragment::class.java, "isItemSelected", "isItemSelected(II)Z", 0),
    (Int, Int) -> Boolean {
    
    override fun invoke(p1: Int, p2: Int): Boolean = (this.receiver as SalonRecordTimeSlotsFragment).isItemSelected(p1, p2)
}
