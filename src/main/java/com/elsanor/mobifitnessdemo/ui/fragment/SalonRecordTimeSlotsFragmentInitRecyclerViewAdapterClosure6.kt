package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SalonRecordTimeSlotsFragmentInitRecyclerViewAdapterClosure6(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SalonRecordTimeSlotsFragment::class.java, "getSectionSize", "getSectionSize(I)I", 0),
    (Int) -> Int {
    
    override fun invoke(p1: Int): Int = (this.receiver as SalonRecordTimeSlotsFragment).getSectionSize(p1)
}
