/*
 * Screen contract for choosing a payment variant: it gets model changes, opens deposit selection
 * by id, and finishes with a success flag.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormSelectingVariantViewModel

interface PaymentFormSelectingVariantView : MvpView {
    fun onDataChanged(model: PaymentFormSelectingVariantViewModel)
    fun navigateToSelectingDeposit(paramId: String)
    fun finishWithResult(success: Boolean)
}
