/*
 * Maps an index to the permission at that position in the fragment's model.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileRelativeSettingsViewModel

internal class ProfileRelativeSettingsFragmentCreatePermissionRangesClosure4x1(
    private val fragment: ProfileRelativeSettingsFragment
) : Function1<Int, ProfileRelativeSettingsViewModel.Permission> {
    /**
     * The model is read through the fragment on each call, so a model or list replaced later is
     * still seen.
     */
    override fun invoke(p1: Int): ProfileRelativeSettingsViewModel.Permission =
        fragment.model.permissions[p1]
}
