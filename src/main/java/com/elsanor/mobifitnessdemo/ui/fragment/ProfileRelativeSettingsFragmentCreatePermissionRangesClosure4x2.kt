package com.elsanor.mobifitnessdemo.ui.fragment

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ProfileRelativeSettingsFragmentCreatePermissionRangesClosure4x2(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, ProfileRelativeSettingsFragment::class.java, "onPermissionCheckedChanged", "onPermissionCheckedChanged(IZ)V", 0), (Int, Boolean) -> Unit {
    override fun invoke(p1: Int, p2: Boolean) {
        (receiver as ProfileRelativeSettingsFragment).onPermissionCheckedChanged(p1, p2)
    }
}
