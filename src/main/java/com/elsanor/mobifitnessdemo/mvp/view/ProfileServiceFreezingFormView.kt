/*
 * Service freezing form contract: it receives each change of its form model and is told when
 * freezing succeeds.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileServiceFreezingFormViewModel

interface ProfileServiceFreezingFormView : MvpView {
    fun onDataChanged(data: ProfileServiceFreezingFormViewModel)
    fun onFreezeSuccess()
}
