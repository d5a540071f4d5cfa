/*
 * Blocking screen contract that lists service freezings. It opens the freezing form by id and
 * reports a successful freeze with its Joda start date.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileServiceFreezingsViewModel
import org.joda.time.DateTime

interface ProfileServiceFreezingsView : BlockingView {
    fun onDataLoaded(data: ProfileServiceFreezingsViewModel)
    fun navigateToServiceFreezingForm(paramId: String)
    fun showServiceFreezeSuccessMessage(startDate: DateTime)
}
