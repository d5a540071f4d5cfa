/*
 * Wraps a MyScheduleFragment as an (Int) -> Unit function that passes each integer to its
 * onScheduleItemClicked.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

internal class MyScheduleFragmentInitScheduleRecyclerViewClosure5(receiver: MyScheduleFragment) :
    Function1<Int, Unit> {
    private var receiver: MyScheduleFragment

    init {
        this.receiver = (receiver)
    }

    override fun invoke(p1: kotlin.Int): kotlin.Unit {
        return receiver.onScheduleItemClicked(p1)
    }
}
