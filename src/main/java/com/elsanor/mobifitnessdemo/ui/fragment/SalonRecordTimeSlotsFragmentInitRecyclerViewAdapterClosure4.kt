/*
 * Wraps the fragment's isItemSelected as an (Int, Int) -> Boolean function, casting the receiver
 * on each call.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class SalonRecordTimeSlotsFragmentInitRecyclerViewAdapterClosure4(private val receiver: Any) :
    (Int, Int) -> Boolean {
    
    override fun invoke(p1: Int, p2: Int): Boolean = (this.receiver as SalonRecordTimeSlotsFragment).isItemSelected(p1, p2)
}
