/*
 * Blocking screen contract for a relative's settings that receives its model and opens the deposit
 * or profile by id.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileRelativeSettingsViewModel

interface ProfileRelativeSettingsView : BlockingView {
    fun onDataLoaded(data: ProfileRelativeSettingsViewModel)
    fun navigateToDeposit(paramId: String)
    fun navigateToProfile(paramId: String)
}
