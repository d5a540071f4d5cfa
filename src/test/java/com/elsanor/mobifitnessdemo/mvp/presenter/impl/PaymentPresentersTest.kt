/*
 * Exercises the deposit replenishment, promo code edit and deposit selection presenters. They
 * share an args storage from PresentersTestKit and a real ResultStorageImpl. Each test stores its
 * arguments, passes the returned key to setData, and reads the answers from a recording view or
 * from a ResultStorage handler registered under a result key. Account logic supplies default club
 * 7, and country logic hands out a MoneyFormat fake. All Rx work runs on immediate schedulers, so
 * the effects of each step can be asserted on the next line.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorageImpl
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountDeposit
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.model.dto.DepositReplenishmentArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentTypeSelectingArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.PromoCodeArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.PresentersTestKit.notExpected
import com.elsanor.mobifitnessdemo.mvp.view.AccountDepositReplenishmentView
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormSelectingDepositView
import com.elsanor.mobifitnessdemo.mvp.view.PromoCodeEditView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.DepositReplenishmentViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormSelectingDepositViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import rx.Observable

@RunWith(RobolectricTestRunner::class)
class PaymentPresentersTest {

    private val argsStorage = PresentersTestKit.argsStorage()
    /**
     * A real storage, so a result put under a key reaches whatever handler the presenter or the
     * test subscribed for that key.
     */
    private val resultStorage: ResultStorage = ResultStorageImpl()
    /**
     * Accepts every call and does nothing.
     */
    private val pinnableInfoSender = fake<PinnableInfoSender> { _, _ -> Unit }
    /**
     * Club 7 from the stored settings is expected as the clubId of the payment form.
     */
    private val accountLogic = fake<AccountLogic> { name, _ ->
        when (name) {
            "getSettingsDbFirst" -> Observable.just(AccountSettings(defaultClubId = "7"))
            else -> notExpected(name)
        }
    }
    /**
     * Every call on this MoneyFormat routes to notExpected, as the other fakes do for names they
     * do not answer.
     */
    private val moneyFormat = fake<MoneyFormat> { name, _ -> notExpected(name) }
    private val countryLogic = fake<CountryLogic> { name, _ ->
        when (name) {
            "getMoneyFormatForClub" -> Observable.just(moneyFormat)
            else -> notExpected(name)
        }
    }

    @Before
    fun setUp() = useImmediateSchedulers()

    @After
    fun tearDown() = resetSchedulers()

    /**
     * Collects the keys of the payment forms opened and each finish result.
     */
    private class ReplenishmentView : RecordingView(), AccountDepositReplenishmentView {
        var model = DepositReplenishmentViewModel.EMPTY
        val paymentKeys = mutableListOf<String>()
        val finished = mutableListOf<Boolean>()
        override fun onDataLoaded(data: DepositReplenishmentViewModel) { model = data }
        override fun navigateToPayment(paramId: String) { paymentKeys += paramId }
        override fun finishWithResult(success: Boolean) { finished += success }
    }

    @Test
    fun depositReplenishmentPaysTheEnteredAmountIntoTheDepositAndFinishesWhenPaid() {
        // The deposit comes back under the id it was asked for, so d1 from the args reaches the
        // payment.
        val depositLogic = fake<DepositLogic> { name, args ->
            when (name) {
                "getDeposit" -> Observable.just(AccountDeposit(id = args[0] as String, name = "Основной счёт"))
                else -> notExpected(name)
            }
        }
        val presenter = AccountDepositReplenishmentPresenterImpl(accountLogic, depositLogic, countryLogic, argsStorage, resultStorage, pinnableInfoSender)
        val view = ReplenishmentView()
        presenter.attach(view)
        // putArgs returns an Observable of the key; toBlocking().first() waits for that single
        // value.
        val key = argsStorage.putArgs(DepositReplenishmentArgs(customerId = "", depositId = "d1")).toBlocking().first()
        presenter.setData(key)

        // nothing to pay before an amount is entered
        presenter.selectPayment()
        assertTrue(view.paymentKeys.isEmpty())

        // Once the amount is set, one payment form is opened; its arguments are read back through
        // the key the view received, with an empty PaymentFormArgsDto as the default.
        presenter.setAmount(1500)
        presenter.selectPayment()
        assertEquals(1, view.paymentKeys.size)
        val paymentArgs = argsStorage.getArgs(view.paymentKeys.first(), PaymentFormArgsDto()).toBlocking().first()
        // The form is expected to refill deposit d1 for club 7 with 1500.
        assertEquals(PaymentModel.Flows.REFILL, paymentArgs.flow)
        assertEquals(listOf("d1"), paymentArgs.objectIds)
        assertEquals("7", paymentArgs.clubId)
        assertEquals(1500.0, paymentArgs.paymentAmount.toDouble(), 0.0)

        // Posting success under the form's result key stands for the payment's answer; the
        // presenter is expected to react by finishing with true.
        resultStorage.putResult(paymentArgs.resultKey, ResultDto.success("success"))
        assertEquals(listOf(true), view.finished)
    }

    /**
     * Filled by the "promo" handler; kept at class level so a function reference can be
     * registered.
     */
    private val promoResults = mutableListOf<ResultDto<*>>()

    private fun keepPromoResult(dto: ResultDto<*>) {
        promoResults += dto
    }

    private class PromoView : RecordingView(), PromoCodeEditView {
        val shown = mutableListOf<String>()
        val finished = mutableListOf<Boolean>()
        override fun onDataChanged(promoCode: String) { shown += promoCode }
        override fun finishWithResult(promoApplied: Boolean) { finished += promoApplied }
    }

    @Test
    fun promoCodeIsHandedBackTrimmedAndAnEmptyOneRemovesIt() {
        val presenter = PromoCodeEditPresenterImpl(accountLogic, argsStorage, resultStorage)
        val view = PromoView()
        presenter.attach(view)
        // Registered before setData, so every result the presenter posts under "promo" is
        // recorded.
        resultStorage.subscribe(ResultStorage.Handler("promo", ::keepPromoResult))

        // The stored code OLD is shown first; "promo" is the result key the answers go to.
        presenter.setData(argsStorage.putArgs(PromoCodeArgs("OLD", "promo")).toBlocking().first())
        assertEquals(listOf("OLD"), view.shown)

        // Surrounding spaces are expected to be trimmed before the code is handed back; the empty
        // code is still posted, as "", and finishes the view with false.
        presenter.confirmPromoCode("  SPRING ")
        presenter.confirmPromoCode("")
        assertEquals(listOf<Any?>("SPRING", ""), promoResults.map { it.getOrNull() })
        assertEquals(listOf(true, false), view.finished)
    }

    private class DepositsView : RecordingView(), PaymentFormSelectingDepositView {
        var model = PaymentFormSelectingDepositViewModel.EMPTY
        override fun onDataLoaded(data: PaymentFormSelectingDepositViewModel) { model = data }
    }

    @Test
    fun depositChoiceOffersTheDepositsOfTheRequestedKindThatCanPay() {
        // Two account deposits, an owned one (isMaster) and a family one holding only 100, plus a
        // bonus deposit with ample funds.
        val payments = listOf(
                PaymentModel.Payment(PaymentModel.PaymentTypes.ACCOUNT, name = "Свой", depositId = "a1", isMaster = true, availableAmount = 2000),
                PaymentModel.Payment(PaymentModel.PaymentTypes.ACCOUNT, name = "Семейный", depositId = "a2", availableAmount = 100),
                PaymentModel.Payment(PaymentModel.PaymentTypes.BONUS, name = "Бонусы", depositId = "b1", availableAmount = 5000)
        )
        // The amount to cover is 1000, and each availableAmount is compared against it: 2000 can
        // pay, 100 cannot.
        val model = PaymentModel(
                initialProperties = PaymentModel.InitProperties(clubId = "7", amount = 1000),
                selectionProperties = PaymentModel.Properties(paymentsTypeMap = payments.groupBy { it.type })
        )
        val selected = mutableListOf<String>()
        // Records each id the presenter selects; any other method goes to notExpected.
        val paymentLogic = fake<PaymentLogic> { name, args ->
            when (name) {
                "observeModel" -> Observable.just(model)
                "selectPaymentTypeById" -> Observable.just(model).doOnNext { selected += args[0] as String }
                else -> notExpected(name)
            }
        }
        val presenter = PaymentFormSelectingDepositPresenterImpl(accountLogic, paymentLogic, countryLogic, argsStorage, resultStorage, pinnableInfoSender)
        val view = DepositsView()
        presenter.attach(view)
        val results = mutableListOf<ResultDto<*>>()
        // Collects every result posted under "deposit", the key passed in the arguments below.
        resultStorage.subscribe(ResultStorage.Handler("deposit") { results += it })

        presenter.setData(argsStorage.putArgs(PaymentTypeSelectingArgs(resultKey = "deposit")).toBlocking().first())
        // the bonus deposit is not offered for an account payment; the family one can't cover the amount
        val items = view.model.groups.flatMap { it.items }
        // Input order is kept: a1 (2000 ≥ 1000) is enabled, a2 (100 < 1000) is listed but
        // disabled, and b1 is absent.
        assertEquals(listOf("a1", "a2"), items.map { it.id })
        assertEquals(listOf(true, false), items.map { it.enabled })
        // The owned deposit is expected in the first group, marked as the customer's own.
        assertTrue(view.model.groups.first().isSelf)

        // Selecting the disabled deposit is expected to leave the payment logic untouched.
        presenter.selectVariant("a2")
        assertTrue(selected.isEmpty())
        presenter.selectVariant("a1")
        assertEquals(listOf("a1"), selected)
        assertEquals("a1", view.model.selectedId)
        // Choosing a1 is expected to select it, mark it in the model and post a success; an
        // earlier non-success result is also expected ahead of it.
        assertTrue(results.last().isSuccess())
        assertFalse(results.first().isSuccess())
    }
}
