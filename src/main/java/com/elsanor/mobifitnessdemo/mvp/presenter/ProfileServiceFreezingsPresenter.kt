package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileServiceFreezingsView

/**
 * Blocking presenter for a service's freezes: takes a data string, opens the freezing form and
 * removes a freeze by id.
 */
interface ProfileServiceFreezingsPresenter : BlockingPresenter<ProfileServiceFreezingsView> {
    fun setData(data: String)
    fun selectFreezingForm()
    fun removeFreeze(freezeId: String)
}
