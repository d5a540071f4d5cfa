/*
 * Presenter contract for PaymentFormView: setData supplies a string, setters record agreements and
 * amounts, select calls choose a source, commit submits.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.domain.model.dto.SbpBankInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormView

interface PaymentFormPresenter : Presenter<PaymentFormView> {

    fun setData(data: String = "")

    fun setDebtAgreementConfirmed(confirmed: Boolean)

    fun setOfferAgreementConfirmed(confirmed: Boolean)

    /**
     * Amounts are typed as Number, so integer and decimal values both fit.
     */
    fun setAccountAmount(amount: Number)

    fun setBonusAmount(amount: Number)

    fun selectPromoCode()

    fun selectBonus()

    fun selectSbpBank(bank: SbpBankInfo)

    fun selectDeposit()

    fun toggleDebtActivated()

    /**
     * The PaymentModel.PaymentMethods annotation limits paymentMethod, and bankId defaults to
     * null.
     */
    fun commit(@PaymentModel.PaymentMethods paymentMethod: String, bankId: String? = null)

    fun startGooglePayment()

    fun onGooglePayReady(ready: Boolean)
}
