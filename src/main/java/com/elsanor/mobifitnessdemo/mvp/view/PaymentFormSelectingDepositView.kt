/*
 * Screen contract that receives the deposit choices of a payment form through one callback.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormSelectingDepositViewModel

interface PaymentFormSelectingDepositView : MvpView {
    fun onDataLoaded(data: PaymentFormSelectingDepositViewModel)
}
