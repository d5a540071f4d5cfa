/*
 * Personal info preview contract: it receives its view model and can open the profile, the deposit
 * or a service, each by a string id.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalInfoPreviewViewModel

interface PersonalInfoPreviewView : MvpView {
    fun onDataLoaded(data: PersonalInfoPreviewViewModel)
    fun navigateToProfile(paramId: String)
    fun navigateToDeposit(paramId: String)
    fun navigateToService(paramId: String)
}
