package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SalonRecordTimeSlotsFragmentInitRecyclerViewAdapterClosure3(receiver: Any) :
    FunctionReferenceImpl(2, receiver, SalonRecordTimeSlotsFragment::class.java, "getItemText", "getItemText(II)Ljava/lang/String;", 0),
    (Int, Int) -> String {
    
    override fun invoke(p1: Int, p2: Int): String = (this.receiver as SalonRecordTimeSlotsFragment).getItemText(p1, p2)
}
