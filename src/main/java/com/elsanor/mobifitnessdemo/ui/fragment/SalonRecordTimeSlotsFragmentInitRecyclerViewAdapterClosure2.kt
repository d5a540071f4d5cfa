package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SalonRecordTimeSlotsFragmentInitRecyclerViewAdapterClosure2(receiver: Any) :
    FunctionReferenceImpl(1, receiver, SalonRecordTimeSlotsFragment::class.java, "getHeaderText", "getHeaderText(I)Ljava/lang/String;", 0),
    (Int) -> String {
    
    override fun invoke(p1: Int): String = (this.receiver as SalonRecordTimeSlotsFragment).getHeaderText(p1)
}
