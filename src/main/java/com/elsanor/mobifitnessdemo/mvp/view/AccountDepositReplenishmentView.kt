/*
 * Deposit top-up screen, a BlockingView: receives its model, is sent to payment with a parameter
 * id, and finishes with a success flag.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.DepositReplenishmentViewModel

interface AccountDepositReplenishmentView : BlockingView {
    fun onDataLoaded(data: DepositReplenishmentViewModel)
    fun navigateToPayment(paramId: String)
    fun finishWithResult(success: Boolean)
}
