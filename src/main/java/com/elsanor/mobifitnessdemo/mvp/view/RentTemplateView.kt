/*
 * Blocking screen contract for a rent template: it receives state, opens payment, login, resources
 * or slots, finishes, or reports a required service.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentTemplateViewState

interface RentTemplateView : BlockingView {
    fun onDataLoaded(data: RentTemplateViewState)
    fun navigateToPayment(paramId: String)
    fun finishWithSuccess()
    fun navigateToLogin()
    fun navigationToSelectResources()
    fun navigateToSelectSlots()
    fun informAboutServiceRequirement()
}
