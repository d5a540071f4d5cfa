package com.elsanor.mobifitnessdemo.jobs

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel.PaymentTypes
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import stubs.server.ClubServer

/** Pays as the payment form does, with the app's own payment logic. */
object Payments {

    /** Pays the whole price by card and lets the bank confirm it; returns the model as chosen. */
    fun payByCard(server: ClubServer, init: PaymentModel.InitProperties): PaymentModel {
        val logic = AppRunner.singleton<PaymentLogic>()
        logic.initPaymentModel(init).toBlocking().single()
        logic.updateSelectionProperties().toBlocking().single()
        val chosen = logic.selectPaymentTypeByType(PaymentTypes.CARD).toBlocking().single()
        val paying = logic.performPayment(PaymentModel.CommitProperties(payments = chosen.selectionMap.values.toList()))
                .toBlocking().single()
        val transactionId = paying.cardTransferInfo!!.transactionId
        assertEquals(PaymentModel.PaymentStatus.PAYMENT_WAITING, paying.cardTransferInfo!!.transactionStatus)
        assertTrue(server.markPaymentPaid(transactionId))
        assertEquals(PaymentModel.PaymentStatus.IS_PAID, logic.getPaymentStatus(transactionId).toBlocking().single())
        return chosen
    }
}
