/*
 * Presenter contract for PaymentFormSelectingDepositView, which takes string data (empty by
 * default) and selects a variant by string.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormSelectingDepositView

interface PaymentFormSelectingDepositPresenter : Presenter<PaymentFormSelectingDepositView> {

    fun setData(data: String = "")

    fun selectVariant(variant: String)
}
