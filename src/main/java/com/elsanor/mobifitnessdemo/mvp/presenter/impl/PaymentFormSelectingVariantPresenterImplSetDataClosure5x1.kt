/*
 * Function object that takes a payment-variant view model and returns a copy with isLoading set to
 * false, leaving every other field as it was.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormSelectingVariantViewModel

internal object PaymentFormSelectingVariantPresenterImplSetDataClosure5x1 : (PaymentFormSelectingVariantViewModel) -> PaymentFormSelectingVariantViewModel {
    override fun invoke(model: PaymentFormSelectingVariantViewModel): PaymentFormSelectingVariantViewModel {
        return model.copy(isLoading = false)
    }
}
