/*
 * Presenter contract for PaymentFormSelectingVariantView, which takes string data (empty by
 * default) and selects a type by string.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormSelectingVariantView

interface PaymentFormSelectingVariantPresenter : Presenter<PaymentFormSelectingVariantView> {

    fun setData(data: String = "")

    fun selectType(type: String)
}
