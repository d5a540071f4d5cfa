package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel

internal fun PaymentFormViewModel.FieldType.toModelType() = when (this) {
    PaymentFormViewModel.FieldType.BONUS -> "bonus"
    PaymentFormViewModel.FieldType.ACCOUNT -> "account"
    PaymentFormViewModel.FieldType.CARD -> "card"
    PaymentFormViewModel.FieldType.DEBT -> "debt"
    PaymentFormViewModel.FieldType.ACCOUNT_FREE -> "account_free"
}
