/*
 * Blocking screen contract for service details: it receives its model and opens shopping, card
 * renewal, future freezing or visit histories by id. It reports shopping, renewal, freeze
 * cancellation and activation success, and shows a rating dialog.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ServiceDetailsViewModel

interface ServiceKitView : BlockingView {
    fun onDataLoaded(data: ServiceDetailsViewModel)
    fun navigateToShopping(paramId: String)
    fun shoppingSuccessful()
    fun navigateToRenewCard(paramId: String)
    fun renewCardSuccessful()
    fun navigateToFutureFreeze(paramId: String)
    fun navigateToGuestVisitHistory(paramId: String)
    fun navigateToServiceVisitHistory(paramId: String)
    fun onCancelFreezeSuccess()
    fun onActivateSuccess()
    fun showRateDialog()
}
