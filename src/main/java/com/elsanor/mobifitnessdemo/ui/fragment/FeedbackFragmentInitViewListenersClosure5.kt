package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

@Suppress(names = ["FunctionName", "PROPERTY_NAME_INCORRECT_CASE", "NonBooleanPropertyPrefixedWithIs", "unused", "UNUSED_PARAMETER"])
internal class FeedbackFragmentInitViewListenersClosure5(receiver: Any?) : FunctionReferenceImpl(0, receiver, FeedbackFragment::class.java, "showSelectCountry", "showSelectCountry()V", 0), Function0<Unit> {
    override fun invoke(): Unit = (receiver as FeedbackFragment).showSelectCountry()
}
