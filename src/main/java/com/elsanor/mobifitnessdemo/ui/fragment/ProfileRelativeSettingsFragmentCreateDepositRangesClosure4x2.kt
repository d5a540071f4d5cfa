package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ProfileRelativeSettingsFragmentCreateDepositRangesClosure4x2(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        ProfileRelativeSettingsFragment::class.java,
        "onAccountDepositClicked",
        "onAccountDepositClicked(I)V",
        0
    ), Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        (receiver as ProfileRelativeSettingsFragment).onAccountDepositClicked(p1)
    }
}
