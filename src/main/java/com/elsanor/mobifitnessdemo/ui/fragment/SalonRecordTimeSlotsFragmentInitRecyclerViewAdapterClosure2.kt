/*
 * Wraps the fragment's getHeaderText as an (Int) -> String function, casting the receiver on each
 * call.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class SalonRecordTimeSlotsFragmentInitRecyclerViewAdapterClosure2(private val receiver: Any) :
    (Int) -> String {
    
    override fun invoke(p1: Int): String = (this.receiver as SalonRecordTimeSlotsFragment).getHeaderText(p1)
}
