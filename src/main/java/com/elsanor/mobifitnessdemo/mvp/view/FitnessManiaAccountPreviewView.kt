/*
 * Account preview contract: it receives its view model and offers three navigations, to service
 * details, shopping and future service frosts, each taking a string parameter id.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FitnessManiaAccountPreviewViewModel

interface FitnessManiaAccountPreviewView : MvpView {
    fun onDataLoaded(data: FitnessManiaAccountPreviewViewModel)
    fun navigateToServiceDetails(paramId: String)
    fun navigateToShopping(paramId: String)
    fun navigateToFutureServiceFrosts(paramId: String)
}
