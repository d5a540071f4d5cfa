/*
 * Adapts a two-Int function to the fragment's getSlotDateTime, casting the stored receiver on
 * every call.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


import org.joda.time.DateTime

internal class PersonalTrainingSlotsFragmentConfigureRecyclerViewClosure2(private val receiver: Any?) :
    Function2<Int, Int, DateTime> {
    override fun invoke(p1: Int, p2: Int): DateTime {
        return (this.receiver as PersonalTrainingSlotsFragment).getSlotDateTime(p1, p2)
    }
}
