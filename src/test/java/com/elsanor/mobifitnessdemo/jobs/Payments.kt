package com.elsanor.mobifitnessdemo.jobs

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel.PaymentTypes
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoControllerImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PaymentFormPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PaymentFormSelectingVariantPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.fake
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormSelectingVariantView
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import stubs.server.ClubServer

/** Pays as the payment form does, with the app's own payment logic. */
object Payments {

    /** Pays the whole price by card and lets the bank confirm it; returns the model as chosen. */
    fun payByCard(server: ClubServer, init: PaymentModel.InitProperties): PaymentModel {
        // Taken from the graph, so the app's own payment state is used.
        val logic = AppRunner.singleton<PaymentLogic>()
        // Order matters: init, then update selection, then choose the card. Each works on the
        // model the step before left.
        logic.initPaymentModel(init).toBlocking().single()
        logic.updateSelectionProperties().toBlocking().single()
        val chosen = logic.selectPaymentTypeByType(PaymentTypes.CARD).toBlocking().single()
        // Commits every selection the card choice made, so the whole price is paid.
        val paying = logic.performPayment(PaymentModel.CommitProperties(payments = chosen.selectionMap.values.toList()))
                .toBlocking().single()
        val transactionId = paying.cardTransferInfo!!.transactionId
        // The bank has not confirmed yet, so the status is still waiting.
        assertEquals(PaymentModel.PaymentStatus.PAYMENT_WAITING, paying.cardTransferInfo!!.transactionStatus)
        // The server confirms on its side and returns true for a transaction it knows.
        assertTrue(server.markPaymentPaid(transactionId))
        // One status call after confirmation returns IS_PAID.
        assertEquals(PaymentModel.PaymentStatus.IS_PAID, logic.getPaymentStatus(transactionId).toBlocking().single())
        return chosen
    }

    /** The payment form opened with [paramId], as its view sees it. */
    class Form(paramId: String) {
        /**
         * EMPTY until the presenter sends its first model.
         */
        var shown = PaymentFormViewModel.EMPTY
        /**
         * Empty until the form navigates to the type chooser.
         */
        private var chooserKey = ""
        /**
         * Other arguments are inferred from the constructor's parameter types; the last one needs
         * its type named.
         */
        val presenter = PaymentFormPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton<PinnableInfoControllerImpl>())

        init {
            presenter.attach(fake<PaymentFormView> { name, args ->
                when (name) {
                    "onDataChanged" -> shown = args[0] as PaymentFormViewModel
                    "navigateToSelectingPaymentVariant" -> chooserKey = args[0] as String
                }
                // Every view call returns null.
                null
            })
            presenter.setData(paramId)
        }

        /** Chooses [type] in the type chooser that the form opened last. */
        fun choose(type: String) {
            // A new chooser on every call reads chooserKey, so the form must have opened the
            // chooser first.
            val chooser = PaymentFormSelectingVariantPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
                AppRunner.singleton(), AppRunner.singleton<PinnableInfoControllerImpl>())
            chooser.attach(fake<PaymentFormSelectingVariantView> { _, _ -> null })
            chooser.setData(chooserKey)
            chooser.selectType(type)
        }
    }

    /**
     * Pays in the payment form opened with [paramId]: the card from the type chooser, the bank's gate, which the
     * server marks paid, and its success address; returns what the form shows last.
     */
    fun payInForm(server: ClubServer, paramId: String): PaymentFormViewModel {
        val form = Form(paramId)
        form.choose(PaymentTypes.CARD)
        form.presenter.setOfferAgreementConfirmed(true)
        // The gate needs the offer agreement confirmed first.
        form.presenter.commit(PaymentModel.PaymentMethods.PAYMENT_GATE, null)
        // The newest payment, taken as the store's last key, is marked paid on the server.
        assertTrue(server.markPaymentPaid(server.store.payments.keys.last()))
        // The form learns of completion only after the server marks the payment paid, so the shown
        // model is the final one.
        form.presenter.onPaymentCompleted(PaymentModel.PaymentMethods.PAYMENT_GATE)
        return form.shown
    }
}
