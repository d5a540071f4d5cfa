package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

import org.joda.time.DateTime

internal class PersonalTrainingSlotsFragmentConfigureRecyclerViewClosure2(fragment: Any?) :
    FunctionReferenceImpl(2, fragment, PersonalTrainingSlotsFragment::class.java, "getSlotDateTime", "getSlotDateTime(II)Lorg/joda/time/DateTime;", 0),
    Function2<Int, Int, DateTime> {
    override fun invoke(p1: Int, p2: Int): DateTime {
        return (this.receiver as PersonalTrainingSlotsFragment).getSlotDateTime(p1, p2)
    }
}
