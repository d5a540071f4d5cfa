/*
 * Turns an Int callback into a call to onAccountDepositClicked on the receiver, cast to
 * ProfileRelativeSettingsFragment.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class ProfileRelativeSettingsFragmentCreateDepositRangesClosure4x2(private val receiver: Any?) :
    Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        (receiver as ProfileRelativeSettingsFragment).onAccountDepositClicked(p1)
    }
}
