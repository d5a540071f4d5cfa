/*
 * Passes an index and a checked flag to onPermissionCheckedChanged; the receiver must be a
 * ProfileRelativeSettingsFragment, or the cast throws.
 */
package com.elsanor.mobifitnessdemo.ui.fragment


internal class ProfileRelativeSettingsFragmentCreatePermissionRangesClosure4x2(private val receiver: Any?) :
    (Int, Boolean) -> Unit {
    override fun invoke(p1: Int, p2: Boolean) {
        (receiver as ProfileRelativeSettingsFragment).onPermissionCheckedChanged(p1, p2)
    }
}
