/*
 * Forwards a two-Int callback to the fragment's onSlotClicked; invoke throws if the receiver is
 * not that fragment.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class PersonalTrainingSlotsFragmentConfigureRecyclerViewClosure3(private val receiver: Any?) :
    Function2<Int, Int, Unit> {
    override fun invoke(p1: Int, p2: Int) {
        (this.receiver as PersonalTrainingSlotsFragment).onSlotClicked(p1, p2)
    }
}
