/*
 * Answers a two-Int predicate by casting the receiver to the fragment and asking its
 * isSlotSelected.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class PersonalTrainingSlotsFragmentConfigureRecyclerViewClosure4(private val receiver: Any?) :
    Function2<Int, Int, Boolean> {
    override fun invoke(p1: Int, p2: Int): Boolean {
        return (this.receiver as PersonalTrainingSlotsFragment).isSlotSelected(p1, p2)
    }
}
