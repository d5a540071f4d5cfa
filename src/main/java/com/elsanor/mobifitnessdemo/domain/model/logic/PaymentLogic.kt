/*
 * Asynchronous contract for a payment flow built around a PaymentModel: it is set up from
 * InitProperties, adjusted through promo codes and payment-type selection, and committed with
 * CommitProperties. Seven methods emit the resulting PaymentModel, so each step hands back the
 * current state. Status checks, Google Pay properties and SBP bank data come through their own
 * calls. The two nested exceptions let callers tell a refused payment apart from one whose status
 * must be asked again.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.android.integration.PaymentManager
import com.elsanor.mobifitnessdemo.domain.model.dto.SbpBankInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import rx.Observable

interface PaymentLogic {
    fun observeModel(): Observable<PaymentModel>
    fun initPaymentModel(initProperties: PaymentModel.InitProperties): Observable<PaymentModel>
    fun setPromoCode(code: String): Observable<PaymentModel>
    fun updateSelectionProperties(): Observable<PaymentModel>
    fun getGooglePayPaymentProperties(): Observable<PaymentManager.PaymentProperties.GooglePay>
    fun getSuggestedSelectionMap(): Observable<Map<String, PaymentModel.Payment>>
    fun selectPaymentTypeById(id: String): Observable<PaymentModel>
    fun selectPaymentTypeByType(type: String): Observable<PaymentModel>
    fun performPayment(commitProperties: PaymentModel.CommitProperties): Observable<PaymentModel>
    /**
     * The status arrives as a plain String for the given transaction id.
     */
    fun getPaymentStatus(transactionId: String): Observable<String>
    fun getSbpBankList(): Observable<List<SbpBankInfo>>
    fun getSbpPaymentDeeplink(bankId: String): Observable<PaymentModel.CardTransferInfo>

    /**
     * The payment was refused.
     */
    class PaymentFailException(message: String = "") : Exception(message)

    /**
     * The payment is not finished yet: its status is to be asked again.
     */
    class PaymentCheckRetryException(message: String = "") : Exception(message)
}
