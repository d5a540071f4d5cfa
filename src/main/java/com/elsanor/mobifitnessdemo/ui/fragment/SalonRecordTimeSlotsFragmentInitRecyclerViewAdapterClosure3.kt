/*
 * Wraps the fragment's getItemText as an (Int, Int) -> String function, casting the receiver on
 * each call.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class SalonRecordTimeSlotsFragmentInitRecyclerViewAdapterClosure3(private val receiver: Any) :
    (Int, Int) -> String {
    
    override fun invoke(p1: Int, p2: Int): String = (this.receiver as SalonRecordTimeSlotsFragment).getItemText(p1, p2)
}
