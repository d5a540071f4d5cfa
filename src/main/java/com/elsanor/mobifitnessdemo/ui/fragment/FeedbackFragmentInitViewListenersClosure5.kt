/*
 * A no-argument function object that casts its receiver to FeedbackFragment and calls
 * showSelectCountry; a receiver of any other type makes the cast throw.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


@Suppress(names = ["FunctionName", "PROPERTY_NAME_INCORRECT_CASE", "NonBooleanPropertyPrefixedWithIs", "unused", "UNUSED_PARAMETER"])
internal class FeedbackFragmentInitViewListenersClosure5(private val receiver: Any?) : Function0<Unit> {
    override fun invoke(): Unit = (receiver as FeedbackFragment).showSelectCountry()
}
