/*
 * Callbacks a payment form screen gives its presenter: render data and money format, launch web,
 * Google Pay or external bank payment, open related screens, show SBP banks, and finish.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.android.integration.PaymentManager
import com.elsanor.mobifitnessdemo.domain.model.dto.SbpBankInfo
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel

interface PaymentFormView : MvpView {

    fun onDataChanged(viewModel: PaymentFormViewModel)

    /**
     * paymentId defaults to null, so a caller can start the web flow with only a URL.
     */
    fun startWebPayFlow(url: String, paymentId: String? = null)

    fun startGooglePayFlow(properties: PaymentManager.PaymentProperties.GooglePay)

    fun onPromoCodeWrong()

    fun navigateToSelectingPaymentVariant(url: String)

    fun navigateToSelectingPaymentDeposit(url: String)

    fun navigateToEditPromoCode(promo: String)

    fun onExternalBankPaymentSucceed(url: String)

    fun onMoneyFormatChanged(moneyFormat: MoneyFormat)

    fun showSbpBankList(sbpBanks: List<SbpBankInfo>)

    fun startExternalBankFlow(url: String, bankPackageName: String? = null)

    /**
     * A bare call passes true for isNeedToReloadPeriods.
     */
    fun finishWithResult(isNeedToReloadPeriods: Boolean = true)
}
