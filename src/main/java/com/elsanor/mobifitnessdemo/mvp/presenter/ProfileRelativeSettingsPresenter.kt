/*
 * Blocking presenter for one relative's settings, covering opening the profile, picking a deposit
 * and toggling a permission.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileRelativeSettingsView

interface ProfileRelativeSettingsPresenter : BlockingPresenter<ProfileRelativeSettingsView> {

    /**
     * Calling loadData() with no argument passes an empty relative id, because the default is
     * declared in the interface.
     */
    fun loadData(relativeId: String = "")

    fun selectProfile()

    fun selectDeposit(deposit: String)

    fun togglePermission(permission: String)

}
