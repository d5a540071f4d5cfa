/*
 * Drives the customer's payments and deposits end to end against a test server. It covers debt and
 * shop purchases paid by card through the Payments helper, deposit listing, history and top-up,
 * promo codes, the SBP and SberPay hand-offs to bank apps, a cancelled gate payment in a mixed
 * split, and which payment types the chooser enables. Most tests call the logic singletons and
 * block on their observables under immediate schedulers. The screen tests also build
 * PaymentFormActivity or open screens through Screens. Every test starts from the same data on a
 * fresh server, so figures such as d1's 1200 recur across tests.
 */
package com.elsanor.mobifitnessdemo.jobs.shop

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.widget.CheckBox
import com.elsanor.mobifitnessdemo.AppRunner
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.application.TestMobiFitnessApplication
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.entity.DesignId
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel.Flows
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel.PaymentTypes
import com.elsanor.mobifitnessdemo.domain.model.logic.DebtLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import com.elsanor.mobifitnessdemo.jobs.Payments
import com.elsanor.mobifitnessdemo.jobs.Screens
import com.elsanor.mobifitnessdemo.mvp.model.dto.DepositDetailsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentTypeSelectingArgs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoControllerImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PaymentFormSelectingVariantPresenterImpl
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.RecordingBlockingView
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.fake
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.resetSchedulers
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.useImmediateSchedulers
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormSelectingVariantView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormSelectingVariantViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel
import com.elsanor.mobifitnessdemo.ui.activity.PaymentFormActivity
import com.elsanor.mobifitnessdemo.ui.common.createScreenIntent
import com.elsanor.mobifitnessdemo.ui.fragment.PaymentFormFragment
import com.elsanor.mobifitnessdemo.utils.IntentUtils
import com.elsanor.mobifitnessdemo.utils.getParamId
import com.elsanor.mobifitnessdemo.utils.putParamId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = TestMobiFitnessApplication::class)
class PaymentJobsTest {

    /**
     * A new server is started for every test method, because JUnit creates a new instance for each
     * one.
     */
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

    @Test
    fun payingTheDebtShownInThePreviewClearsIt() {
        val debts = AppRunner.singleton<DebtLogic>()
        val info = debts.getDebtInfo().toBlocking().single()
        // The preview total equals the single debt's amount, and that debt is billed to deposit
        // d1.
        assertEquals(350f, info.totalDebt, 0f)
        assertEquals(listOf("debt1"), info.debtList.map { it.id })
        assertEquals("d1", info.debtList.single().payer.id)

        // Pays the debt ids from the preview by card. The card part of the result carries the
        // whole 350, and a fresh debt query then reads 0.
        val paid = Payments.payByCard(server, PaymentModel.InitProperties(clubId = "1", flow = Flows.DEBT, objectIds = listOf("debt1")))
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
        // The list is newest first, so the later -800 comes before the earlier 2000 credit. 2000
        // less 800 matches d1's balance of 1200.
        assertEquals(listOf(-800f, 2000f), history.map { it.cost })
        assertTrue(history.all { it.depositId == "d1" })
        // the next page starts after the oldest operation shown
        assertEquals(emptyList<Any>(), logic.getHistoryForDeposit("d1", history.last().time, 1, 20).toBlocking().single())
    }

    @Test
    fun aToppedUpDepositShowsItsNewBalance() {
        val deposits = AppRunner.singleton<DepositLogic>()
        assertEquals(1200.0, deposits.getDeposit("d1").toBlocking().single().balance.toDouble(), 0.0)
        // A REFILL takes the deposit id as its object and the sum to add as amount. 1200 plus 1000
        // gives the 2200 read back afterwards.
        val paid = Payments.payByCard(server, PaymentModel.InitProperties(clubId = "1", flow = Flows.REFILL, objectIds = listOf("d1"), amount = 1000))
        assertEquals(1000.0, paid.selectionMap.getValue(PaymentTypes.CARD).amount.toDouble(), 0.0)
        assertEquals(2200.0, deposits.getDeposit("d1").toBlocking().single().balance.toDouble(), 0.0)
    }

    @Test
    fun buyingWithAPromoCodeChargesTheDiscountedPriceAndGivesTheService() {
        // Counts customer c1's services straight from the server's store, so the test sees what
        // the purchase granted without going through the app.
        fun services() = server.store.customers.getValue("c1").list("services").size()
        val before = services()
        val paid = Payments.payByCard(server, PaymentModel.InitProperties(clubId = "1", flow = Flows.SHOP, objectIds = listOf("sku1"), promoCode = "EVA20"))
        // With EVA20, the full price of 4500 drops by 900 to 3600, and the card is charged the
        // discounted price rather than the full one.
        assertEquals(4500.0, paid.selectionProperties.fullPrice.toDouble(), 0.0)
        assertEquals(3600.0, paid.selectionProperties.price.toDouble(), 0.0)
        assertEquals(3600.0, paid.selectionMap.getValue(PaymentTypes.CARD).amount.toDouble(), 0.0)
        assertEquals(before + 1, services())
    }

    @Test
    fun anUnknownPromoCodeIsNotAppliedSoTheFormCallsItWrong() {
        val logic = AppRunner.singleton<PaymentLogic>()
        // setPromoCode works on the model this call sets up, so this call must come first.
        logic.initPaymentModel(PaymentModel.InitProperties(clubId = "1", flow = Flows.SHOP, objectIds = listOf("sku1"))).toBlocking().single()
        val model = logic.setPromoCode("NOPE").toBlocking().single()
        // PaymentFormPresenterImpl reports a code the answer does not repeat as wrong
        assertEquals("", model.selectionProperties.promoCode)
        // The price stays at sku1's undiscounted 4500.
        assertEquals(4500.0, model.selectionProperties.price.toDouble(), 0.0)
    }

    @Test
    fun payingBySbpLeadsToTheChosenBanksAppOrWhereNoneTakesItToItsFallback() {
        Screens.loadDesign()
        // The form receives its arguments only as a key into ArgsStorage. They are stored first,
        // and the returned key goes into the activity's intent.
        val formArgs = AppRunner.singleton<ArgsStorage>().putArgs(PaymentFormArgsDto(clubId = "1", flow = Flows.SHOP, objectIds = listOf("sku4")))
            .toBlocking().single()
        val form = Robolectric.buildActivity(PaymentFormActivity::class.java,
            PaymentFormActivity.createIntent(RuntimeEnvironment.getApplication(), formArgs)).setup().get()
        val logic = AppRunner.singleton<PaymentLogic>()
        // Walks PaymentLogic directly: it builds the model, refreshes the selection, picks CARD
        // and pays by SBP. The answer carries the transfer info with its list of banks.
        logic.initPaymentModel(PaymentModel.InitProperties(clubId = "1", flow = Flows.SHOP, objectIds = listOf("sku4"))).toBlocking().single()
        logic.updateSelectionProperties().toBlocking().single()
        val chosen = logic.selectPaymentTypeByType(PaymentTypes.CARD).toBlocking().single()
        val paying = logic.performPayment(PaymentModel.CommitProperties(payments = chosen.selectionMap.values.toList(),
                selectedCardMethod = PaymentModel.PaymentMethods.SBP)).toBlocking().single()
        val transactionId = paying.cardTransferInfo!!.transactionId

        // the form offers the banks the payment came back with
        val bank = paying.cardTransferInfo!!.sbpBankInfoList.single { it.bankName == "Т-Банк" }
        // Asks for the chosen bank's link, which must carry the same transaction id as the
        // payment.
        val transfer = logic.getSbpPaymentDeeplink(bank.id.toString()).toBlocking().single()
        assertEquals("bank100000000004://qr.nspk.ru/$transactionId", transfer.sbpDeepLink)
        assertEquals(transactionId, transfer.transactionId)

        val presenter = form.supportFragmentManager.fragments.filterIsInstance<PaymentFormFragment>().single().presenter
        // Clears the intents the form started during setup, so the next intent read is the one for
        // the bank link.
        shadowOf(form).clearNextStartedActivities()
        presenter.selectSbpBank(bank)
        val toBank = shadowOf(form).nextStartedActivity
        assertEquals(transfer.sbpDeepLink, toBank.dataString)
        // No package is set, so the system picks whichever app handles the link's scheme.
        assertNull(toBank.`package`)

        val fallback = Intent(Intent.ACTION_VIEW, Uri.parse(transfer.sbpFallBackDeepLink))
        // With checkActivities on, Robolectric fails any start whose intent nothing resolves, and
        // no app is registered for the bank scheme. Only the fallback link gets a resolving
        // browser entry, so the second selection is expected to end on the fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(fallback,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        presenter.selectSbpBank(bank)
        assertEquals(fallback.dataString, shadowOf(form).nextStartedActivity.dataString)
    }

    @Test
    fun payingWithSberPayOpensItsLinkAndItsWayBackEndsInSuccess() {
        Screens.loadDesign()
        val formArgs = AppRunner.singleton<ArgsStorage>().putArgs(PaymentFormArgsDto(clubId = "1", flow = Flows.SHOP, objectIds = listOf("sku4"),
            resultKey = "sberpay")).toBlocking().single()
        val controller = Robolectric.buildActivity(PaymentFormActivity::class.java,
            PaymentFormActivity.createIntent(RuntimeEnvironment.getApplication(), formArgs)).setup()
        val form = controller.get()
        // the card, from the type chooser the form opened
        val chooser = PaymentFormSelectingVariantPresenterImpl(AppRunner.singleton(), AppRunner.singleton(), AppRunner.singleton(),
            AppRunner.singleton(), AppRunner.singleton<PinnableInfoControllerImpl>())
        chooser.attach(fake<PaymentFormSelectingVariantView> { _, _ -> null })
        chooser.setData(shadowOf(form).nextStartedActivity.getBundleExtra("COMPONENT:" + DesignId.SCREEN_ID_PAYMENT_CHOOSE_TYPE)!!.getParamId()!!)
        chooser.selectType(PaymentTypes.CARD)
        // The offer agreement is ticked before the SberPay button is tapped.
        form.findViewById<CheckBox>(R.id.paymentFormOfferCheckBox).performClick()
        Screens.tap(Screens.waitForText(form, "SberPay"))

        // The payment just created is the last one in the server's store. Its id must appear as
        // bankInvoiceId in the link the form opened.
        val payment = server.store.payments.values.last()
        assertTrue(shadowOf(form).nextStartedActivity.dataString!!.startsWith("sberpay://invoicing/v2?bankInvoiceId=${payment.id}&"))
        // The server marks the payment paid. A new intent with the bank callback link then reaches
        // the form, as when the customer returns from SberPay, and the form must show the success
        // text.
        assertTrue(server.markPaymentPaid(payment.id))
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(IntentUtils.getExternalBankCallbackDeeplink("sberPay"))))
        Screens.waitForText(form, "Оплата прошла успешно")
    }

    @Test
    fun aCancelledBankPaymentKeepsWhatTheDepositsCover() {
        // Club 2's sku3 is split MIXED. The 300 bonus and 1200 account balances cover 1500, which
        // leaves 1700 for the card.
        val form = Payments.Form(AppRunner.singleton<ArgsStorage>().putArgs(PaymentFormArgsDto(clubId = "2", flow = Flows.SHOP,
            objectIds = listOf("sku3"), resultKey = "split")).toBlocking().single())
        form.choose(PaymentTypes.MIXED)
        // The offer is confirmed before commit, as the checkbox click does in the SberPay test.
        form.presenter.setOfferAgreementConfirmed(true)
        form.presenter.commit(PaymentModel.PaymentMethods.PAYMENT_GATE, null)
        // After the gate is cancelled, all three shown amounts must stay as they were, so the
        // deposit parts are not reset.
        form.presenter.onPaymentCanceled(PaymentModel.PaymentMethods.PAYMENT_GATE)
        assertEquals(listOf(300f, 1200f, 1700f), listOf(PaymentFormViewModel.FieldType.BONUS, PaymentFormViewModel.FieldType.ACCOUNT,
            PaymentFormViewModel.FieldType.CARD).map(form.shown::amountFloat))
    }

    @Test
    fun theTypeChooserOffersTheDepositOnlyWhereItCoversThePrice() {
        // Builds a fresh model for one sku and attaches a chooser whose view keeps only the last
        // model it receives. It then returns the types that model marks enabled.
        fun enabledTypes(sku: String): List<String> {
            val logic = AppRunner.singleton<PaymentLogic>()
            logic.initPaymentModel(PaymentModel.InitProperties(clubId = "1", flow = Flows.SHOP, objectIds = listOf(sku))).toBlocking().single()
            logic.updateSelectionProperties().toBlocking().single()
            var shown = PaymentFormSelectingVariantViewModel()
            val chooser = PaymentFormSelectingVariantPresenterImpl(AppRunner.singleton(), logic, AppRunner.singleton(),
                AppRunner.singleton(), AppRunner.singleton<PinnableInfoControllerImpl>())
            chooser.attach(object : RecordingBlockingView(), PaymentFormSelectingVariantView {
                override fun onDataChanged(model: PaymentFormSelectingVariantViewModel) { shown = model }
                override fun navigateToSelectingDeposit(paramId: String) = Unit
                override fun finishWithResult(success: Boolean) = Unit
            })
            // setData runs with empty PaymentTypeSelectingArgs. shown is read right after it,
            // which relies on the immediate schedulers from setUp.
            chooser.setData(AppRunner.singleton<ArgsStorage>().putArgs(PaymentTypeSelectingArgs()).toBlocking().single())
            return shown.items.filter { it.enabled }.map { it.type }
        }
        // 1 200 on the main account, 300 bonus points
        assertEquals(listOf(PaymentTypes.CARD), enabledTypes("sku1"))
        // sku1 costs 4500 in club 1, more than the 1200 on the account, so only CARD is enabled.
        // For sku4 the deposit covers the price, so ACCOUNT is offered as well.
        assertEquals(listOf(PaymentTypes.ACCOUNT, PaymentTypes.CARD), enabledTypes("sku4"))
    }

    @Test
    fun theMainAccountsScreenOffersATopUp() {
        Screens.loadDesign()
        // what the profile hands on for its main account
        val key = AppRunner.singleton<ArgsStorage>().putArgs(DepositDetailsArgs("", "d1", "Основной счёт")).toBlocking().single()
        resetSchedulers()
        val deposit = Screens.open(RuntimeEnvironment.getApplication().createScreenIntent(
            DesignId.SCREEN_ID_PROFILE_ACCOUNT_DEPOSIT_DETAILS, args = Bundle().putParamId(key)))
        Screens.tap(Screens.waitForText(deposit, "Пополнить"))
        // Tapping the top-up button starts the replenish screen, which is read from the next
        // started activity.
        assertEquals(DesignId.SCREEN_ID_PROFILE_ACCOUNT_DEPOSIT_REPLENISH, Screens.next(deposit).getScreenName())
    }
}
