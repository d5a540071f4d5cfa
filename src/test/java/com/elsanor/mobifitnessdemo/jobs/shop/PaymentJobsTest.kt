package com.elsanor.mobifitnessdemo.jobs.shop

import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.api.ApiErrorType
import com.elsanor.mobifitnessdemo.api.ApiException
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel.Flows
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel.PaymentTypes
import com.elsanor.mobifitnessdemo.domain.model.logic.DebtLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class PaymentJobsTest {

    private val server = AppRunner.startServer()

    @Before
    fun setUp() {
        useImmediateSchedulers()
        AppRunner.pointAppAt(server)
        AppRunner.login(server, "79001234567")
    }

    @After
    fun tearDown() {
        resetSchedulers()
        server.stop()
    }

    /** Pays the whole price by card, as the payment form does, and lets the bank confirm it. */
    private fun payByCard(init: PaymentModel.InitProperties): PaymentModel {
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

    @Test
    fun payingTheDebtShownInThePreviewClearsIt() {
        val debts = AppRunner.singleton<DebtLogic>()
        val info = debts.getDebtInfo().toBlocking().single()
        assertEquals(350f, info.totalDebt, 0f)
        assertEquals(listOf("debt1"), info.debtList.map { it.id })
        assertEquals("d1", info.debtList.single().payer.id)

        val paid = payByCard(PaymentModel.InitProperties(clubId = "1", flow = Flows.DEBT, objectIds = listOf("debt1")))
        assertEquals(350.0, paid.selectionMap.getValue(PaymentTypes.CARD).amount.toDouble(), 0.0)
        assertEquals(0f, debts.getDebtSize().toBlocking().single().totalDebt, 0f)
    }

    @Test
    fun depositsAreListedWithTheirOperationsNewestFirst() {
        val logic = AppRunner.singleton<DepositLogic>()
        val deposits = logic.getAccountDeposits().toBlocking().single()
        assertEquals(listOf("d1" to "1200", "d2" to "300"), deposits.map { it.id to it.balance })
        assertEquals("Бонусный счёт", logic.getDeposit("d2").toBlocking().single().name)

        val history = logic.getHistoryForDeposit("d1", null, 1, 20).toBlocking().single()
        assertEquals(listOf(-800f, 2000f), history.map { it.cost })
        assertTrue(history.all { it.depositId == "d1" })
        // the next page starts after the oldest operation shown
        assertEquals(emptyList<Any>(), logic.getHistoryForDeposit("d1", history.last().time, 1, 20).toBlocking().single())
    }

    @Test
    fun aToppedUpDepositGrowsByTheAmountPaid() {
        val paid = payByCard(PaymentModel.InitProperties(clubId = "1", flow = Flows.REFILL, objectIds = listOf("d1"), amount = 1000))
        assertEquals(1000.0, paid.selectionMap.getValue(PaymentTypes.CARD).amount.toDouble(), 0.0)
        assertEquals(2200.0, AppRunner.singleton<DepositLogic>().getDeposit("d1").toBlocking().single().balance.toDouble(), 0.0)
    }

    @Test
    fun buyingWithAPromoCodeChargesTheDiscountedPriceAndGivesTheService() {
        fun services() = server.store.customers.getValue("c1").list("services").size()
        val before = services()
        val paid = payByCard(PaymentModel.InitProperties(clubId = "1", flow = Flows.SHOP, objectIds = listOf("sku1"), promoCode = "EVA20"))
        assertEquals(4500.0, paid.selectionProperties.fullPrice.toDouble(), 0.0)
        assertEquals(3600.0, paid.selectionProperties.price.toDouble(), 0.0)
        assertEquals(3600.0, paid.selectionMap.getValue(PaymentTypes.CARD).amount.toDouble(), 0.0)
        assertEquals(before + 1, services())
    }

    @Test
    fun anUnknownPromoCodeIsRefused() {
        val logic = AppRunner.singleton<PaymentLogic>()
        logic.initPaymentModel(PaymentModel.InitProperties(clubId = "1", flow = Flows.SHOP, objectIds = listOf("sku1"))).toBlocking().single()
        try {
            logic.setPromoCode("NOPE").toBlocking().single()
            fail("an unknown promo code was accepted")
        } catch (e: RuntimeException) {
            assertEquals(ApiErrorType.EXTERNAL_SERVICE_ISSUE, (e.cause as ApiException).errorType)
        }
    }

    @Test
    fun payingBySbpLeadsToTheChosenBanksApp() {
        val logic = AppRunner.singleton<PaymentLogic>()
        logic.initPaymentModel(PaymentModel.InitProperties(clubId = "1", flow = Flows.SHOP, objectIds = listOf("sku4"))).toBlocking().single()
        logic.updateSelectionProperties().toBlocking().single()
        val chosen = logic.selectPaymentTypeByType(PaymentTypes.CARD).toBlocking().single()
        val paying = logic.performPayment(PaymentModel.CommitProperties(payments = chosen.selectionMap.values.toList(),
                selectedCardMethod = PaymentModel.PaymentMethods.SBP)).toBlocking().single()
        val transactionId = paying.cardTransferInfo!!.transactionId

        val bank = logic.getSbpBankList().toBlocking().single().single { it.bankName == "Т-Банк" }
        val transfer = logic.getSbpPaymentDeeplink(bank.id.toString()).toBlocking().single()
        assertEquals("bank100000000004://qr.nspk.ru/$transactionId", transfer.sbpDeepLink)
        assertEquals(transactionId, transfer.transactionId)
    }
}
