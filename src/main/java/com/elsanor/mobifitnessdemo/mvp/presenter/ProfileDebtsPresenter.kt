/*
 * Blocking presenter for customer debts: setData takes the input as a string, toggleDebt takes one
 * debt, and two select methods cover debt payment and deposit top-up.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ProfileDebtsView

interface ProfileDebtsPresenter : BlockingPresenter<ProfileDebtsView> {

    fun setData(data: String)

    fun selectPaymentDebts()

    fun selectDepositReplenishment(deposit: String)

    fun toggleDebt(debt: String)

}
