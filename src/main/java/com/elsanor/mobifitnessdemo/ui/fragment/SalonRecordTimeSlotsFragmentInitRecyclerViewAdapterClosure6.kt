/*
 * Wraps the fragment's getSectionSize as an (Int) -> Int function, casting the receiver on each
 * call.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class SalonRecordTimeSlotsFragmentInitRecyclerViewAdapterClosure6(private val receiver: Any) :
    (Int) -> Int {
    
    override fun invoke(p1: Int): Int = (this.receiver as SalonRecordTimeSlotsFragment).getSectionSize(p1)
}
