/*
 * Extends BlockingPresenter for AccountDepositReplenishmentView with setters for an amount and a
 * data string, plus a payment-selection call.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AccountDepositReplenishmentView

interface AccountDepositReplenishmentPresenter : BlockingPresenter<AccountDepositReplenishmentView> {
    fun setAmount(amount: Number)

    fun setData(data: String)

    fun selectPayment()

}
