/*
 * Blocking debts contract: it takes changed debt data, navigates to deposit replenishment or to
 * payment by id, and is told of a successful repayment.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileDebtsViewModel

interface ProfileDebtsView : BlockingView {
    fun onDataChanged(data: ProfileDebtsViewModel)
    fun navigateToDepositReplenishment(paramId: String)
    fun navigateToPayment(paramId: String)
    fun debtRepaidSuccessful()
}
