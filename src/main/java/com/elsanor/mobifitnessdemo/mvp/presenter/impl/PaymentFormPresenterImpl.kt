/*
 * Drives a payment form. setData loads arguments by id, builds a PaymentModel through PaymentLogic
 * and turns it into a PaymentFormViewModel in viewModelSubject, which the attached view observes
 * after a 50 ms debounce. The user splits the price between bonus, account and card, or switches
 * on debt. Payment variants and promo codes are chosen on other screens, and their results come
 * back through ResultStorage keys registered on attach. commit sends the selection to
 * PaymentLogic.performPayment, and the response is routed by method to an external bank, a web
 * gate, an SBP bank list or status polling. paymentModel and viewModelSubject are the state every
 * step reads and replaces. The final outcome is written under args.resultKey, which setData first
 * fills with cancel.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.SbpBankInfo
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel.CardTransferInfo
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.AccountPinnedInfoArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentTypeSelectingArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.PromoCodeArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel.Field
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel.FieldType
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel.Fields
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormViewModel.Fields.Companion.toFields
import com.elsanor.mobifitnessdemo.utils.IntentUtils
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import kotlin.math.min

class PaymentFormPresenterImpl(accountLogic: AccountLogic,
                               private val paymentLogic: PaymentLogic,
                               private val franchisePrefs: FranchisePrefs,
                               private val argsStorage: ArgsStorage,
                               private val resultStorage: ResultStorage,
                               private val pinnableInfoSender: PinnableInfoSender) : BaseAppPresenter<PaymentFormView>(accountLogic), PaymentFormPresenter {

    companion object {
        /**
         * Fixed keys under which the promo-code and payment-type screens return their results.
         * Handlers for both are added in onViewAttached and removed in onViewDetached.
         */
        private const val paymentPromoCodeResultKey = "payment-form-promo-code"
        private const val paymentTypeSelectingResultKey = "payment-form-select-payment-type"
    }

    //region Properties
    private var paramId = ""
    /**
     * Replaced by setData. Its resultKey decides whether any outcome is reported back.
     */
    private var args = PaymentFormArgsDto()

    /**
     * The last model accepted by the form. updateViewModel compares the incoming selection map
     * against this model's map before overwriting it.
     */
    private var paymentModel = PaymentModel.EMPTY
    /**
     * Stays null until the first updateViewModel call, so the view gets no money format before
     * then.
     */
    private var moneyFormat: MoneyFormat? = null

    /**
     * Seeded with EMPTY, so the synchronous reads of .value in updateAmount, toggleDebtActivated
     * and callPayment always find a model.
     */
    private val viewModelSubject = BehaviorSubject.create<PaymentFormViewModel>(PaymentFormViewModel.EMPTY)
    private var viewModelSubscription: Subscription? = null
    //endregion

    //region Data
    override fun setData(paramId: String) {
        // Repeated calls with the same id are ignored, so a re-created view does not restart
        // initialization.
        if (this.paramId == paramId) return
        this.paramId = paramId

        // The chain initializes the model and refreshes the selection properties. It may then
        // redirect to a selection screen instead of emitting. Only after that does it build the
        // view model. isLoading is on while subscribed and cleared on unsubscribe or error.
        argsStorage.getArgs(paramId, PaymentFormArgsDto())
                .doOnNext {
                    args = it
                    // Account info is pinned only when a customer id was passed.
                    if (it.customerId.isNotBlank())
                        pinnableInfoSender.put(PinnableInfo("pinnable_account_info", AccountPinnedInfoArgs(it.customerId, "shop")))

                    if (it.resultKey.isNotBlank())
                        // Cancel is stored up front, so leaving the form before any outcome
                        // reports cancel. A later result overwrites it under the same key.
                        resultStorage.putResult(it.resultKey, ResultDto.cancel())

                    // Clearing the model makes updateViewModel see an empty old selection, so the
                    // fields are rebuilt.
                    paymentModel = PaymentModel.EMPTY
                    viewModelSubject.onNext(PaymentFormViewModel.EMPTY)
                }
                .map { toInitProperties(it) }
                .flatMap { paymentLogic.initPaymentModel(it) }
                .flatMap { paymentLogic.updateSelectionProperties() }
                .flatMap { handleLoadedPaymentModel(it) }
                .map { updateViewModel(it, isInitializing = true) }
                .doOnSubscribe { viewModelSubject.update { it.copy(isLoading = true) } }
                .doOnUnsubscribe { viewModelSubject.update { it.copy(isLoading = false) } }
                .doOnError { viewModelSubject.update { it.copy(isLoading = false) } }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    private fun toInitProperties(args: PaymentFormArgsDto) = PaymentModel.InitProperties(
            customerId = args.customerId,
            clubId = args.clubId,
            flow = args.flow,
            objectIds = args.objectIds,
            amount = args.paymentAmount,
            purchaseRecipient = with(args.purchaseRecipient) { PaymentModel.PurchaseRecipient(name, phone, email) }
    )

    /**
     * Emits the model unchanged when no payment types exist or a selection already exists. When
     * types exist but nothing is selected, it either opens a selection screen or asks PaymentLogic
     * for a suggested selection map and emits the model with that map. The suggestion path is used
     * when neither several types nor only deposits are available.
     */
    internal fun handleLoadedPaymentModel(model: PaymentModel): Observable<PaymentModel> {
        return when {
            model.selectionProperties.paymentsTypeMap.isEmpty() -> Observable.just(model)
            model.selectionMap.isEmpty() -> {
                when {
                    model.isSeveralTypesAvailable() -> selectVariant()
                    model.isOnlyDepositsAvailable() -> selectDeposit()
                    else -> return paymentLogic
                            .getSuggestedSelectionMap()
                            .map { model.copy(selectionMap = it) }
                }

                // Reached only after a selection screen was opened. Emitting nothing keeps
                // updateViewModel from running on an empty selection, which would report an empty
                // result; the form waits for the ResultStorage callback instead.
                Observable.empty()
            }
            else -> Observable.just(model)
        }
    }

    /**
     * Stores the selection args and navigates with the value putArgs emits. The chosen variant
     * returns under paymentTypeSelectingResultKey.
     */
    private fun selectVariant() {
        argsStorage.putArgs(createPaymentTypeSelectingArgs())
                .handleThreads()
                .doOnNext {
                    runViewAction {
                        view?.navigateToSelectingPaymentVariant(it)
                    }
                }
                .subscribe(PresenterRxObserver())
    }

    override fun selectDeposit() {
        argsStorage.putArgs(PaymentTypeSelectingArgs(
                paymentModel.initialProperties.customerId,
                resultKey = paymentTypeSelectingResultKey,
                isBonus = false))
                .handleThreads()
                .doOnNext {
                    runViewAction {
                        view?.navigateToSelectingPaymentDeposit(it)
                    }
                }
                .subscribe(PresenterRxObserver())
    }

    override fun selectBonus() {
        // Without mixed payment the bonus cannot be split, so the full variant chooser opens
        // instead of the bonus deposit screen.
        if (!paymentModel.selectionProperties.isMixedEnabled) selectVariant()
        else {
            argsStorage.putArgs(PaymentTypeSelectingArgs(
                    paymentModel.initialProperties.customerId,
                    resultKey = paymentTypeSelectingResultKey,
                    isBonus = true))
                    .handleThreads()
                    .doOnNext {
                        runViewAction {
                            view?.navigateToSelectingPaymentDeposit(it)
                        }
                    }
                    .subscribe(PresenterRxObserver())
        }
    }

    /**
     * Only selectVariant calls this, and it always leaves isBonus false.
     */
    private fun createPaymentTypeSelectingArgs(isBonus:Boolean=false) = PaymentTypeSelectingArgs(
            paymentModel.initialProperties.customerId,
            resultKey = paymentTypeSelectingResultKey,
            isBonus=isBonus)

    /**
     * Passes the current promo code so the editor can start from it; the edited code returns under
     * paymentPromoCodeResultKey.
     */
    override fun selectPromoCode() {
        val args = PromoCodeArgs(paymentModel.selectionProperties.promoCode, paymentPromoCodeResultKey)
        argsStorage.putArgs(args)
                .handleThreads()
                .doOnNext {
                    runViewAction {
                        view?.navigateToEditPromoCode(it)
                    }
                }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Rebuilds the fields when initializing, when the old selection was empty, or when the
     * selection keys or any selected payment changed. Otherwise it keeps the old fields. Amounts
     * are always recomputed. The published copy keeps the fields this method does not set, such as
     * the agreement checkboxes and the Google Pay flag.
     */
    private fun updateViewModel(paymentModel: PaymentModel, isInitializing: Boolean = false): PaymentFormViewModel {
        val oldSelectionMap = this.paymentModel.selectionMap
        // Example: an old map {bonus, card} and a new map {bonus, card} with a different card
        // entry give true. The same keys with equal entries give false.
        val isNewSelectionMap = oldSelectionMap.size != paymentModel.selectionMap.size || oldSelectionMap.keys != paymentModel.selectionMap.keys ||
                oldSelectionMap.isNotEmpty() && oldSelectionMap.any { it.value != paymentModel.selectionMap[it.key] }

        // A null value here means the previous view model's fields are reused.
        val fields = if (oldSelectionMap.isNotEmpty() && !isNewSelectionMap && !isInitializing) null else createFields(paymentModel)

        // No old amount map is passed, so the split is always recomputed from scratch and any
        // manual amounts the user entered are replaced.
        val amounts = getAmounts(paymentModel.selectionProperties.price.toFloat(), fields
                ?: viewModelSubject.value.fields)

        val orderFormViewMode = if (paymentModel.selectionMap.isEmpty()) "empty" else "form"
        // An empty selection reports an empty result through the (String, Throwable?) overload,
        // which does nothing when args.resultKey is blank.
        if (orderFormViewMode == "empty") {
            handlePaymentResult("empty")
        }
        this.paymentModel = paymentModel
        moneyFormat = paymentModel.selectionProperties.moneyFormat
        val oldViewModel = viewModelSubject.value

        // status is "empty" or "form". Promo codes are offered outside the refill flow only, and
        // only when the franchise enables them. A non-empty purchase recipient marks the purchase
        // as a gift.
        val newViewModel = oldViewModel.copy(
                flow = paymentModel.initialProperties.flow,
                clubId = paymentModel.initialProperties.clubId,
                amount = paymentModel.selectionProperties.price,
                amountFull = paymentModel.selectionProperties.fullPrice,
                promoCode = paymentModel.selectionProperties.promoCode,
                isGift = !paymentModel.initialProperties.purchaseRecipient.isEmpty(),
                isPromoCodeAllowed = paymentModel.initialProperties.flow != "refill" && franchisePrefs.isPaymentPromoCodeEnabled(),
                fields = fields ?: oldViewModel.fields,
                amountMap = amounts,
                status = orderFormViewMode,
                recurrent = paymentModel.selectionProperties.isRecurrentPay,
                offerAgreementUrl = paymentModel.selectionProperties.agreementUrl
        )
        viewModelSubject.onNext(newViewModel)
        return newViewModel
    }

    /**
     * Fills bonus first, capped by the price and the available bonus. Account is filled next from
     * what remains, capped by the account balance, and card takes the rest. Example: price 1000,
     * bonus available 300 and account balance 500 give bonus 300, account 500 and card 200. With
     * no old map, the old caps default to the price and have no effect.
     */
    private fun getAmounts(price: Float, fields: Fields, oldAmountMap: Map<FieldType, Number> = mapOf()): Map<FieldType, Number> {
        val oldBonus = (oldAmountMap[FieldType.BONUS] ?: price).toFloat()
        val oldAccount = (oldAmountMap[FieldType.ACCOUNT] ?: price).toFloat()
        val bonus = Math.min(price, min(fields.bonus.availableAmount.toFloat(), oldBonus))

        val cardPriceUnchecked = price - bonus
        val account = Math.min(cardPriceUnchecked, min(fields.account.balance.toFloat(), oldAccount))
        val card = cardPriceUnchecked - account

        return mapOf(FieldType.BONUS to bonus, FieldType.ACCOUNT to account, FieldType.CARD to card)
    }

    /**
     * Each creator may return null when its field is not shown or has no source payment.
     */
    private fun createFields(model: PaymentModel) = setOf(
            createFieldBonus(model),
            createFieldAccount(model),
            createFieldCard(model),
            createFieldDebt(model),
            createFieldAccountFree(model)).toFields()

    /**
     * && binds tighter than ||, so a payment type already in the selection is shown even when
     * canBeSelected is false. An offered type that is not selected is shown only when it can be
     * selected.
     */
    private fun isFieldShown(model: PaymentModel, fieldType: FieldType) =
            model.selectionMap.containsKey(fieldType.toModelType()) ||
                    model.selectionProperties.paymentsTypeMap.containsKey(fieldType.toModelType()) &&
                    canBeSelected(model, fieldType)

    /**
     * For account and bonus, only entries whose available amount covers the whole price are
     * counted. Example: price 500 with bonus entries of 600, 400 and 800 counts 2, so the result
     * is true. Every other type counts all of its entries.
     */
    private fun hasOptions(model: PaymentModel, type: String): Boolean {
        val paymentList = model.selectionProperties.paymentsTypeMap[type].orEmpty()
        val price = model.selectionProperties.price.toFloat()
        val countPayments = when (type) {
            "account", "bonus" -> paymentList.count { it.availableAmount.toFloat() >= price }
            else -> paymentList.size
        }

        return countPayments > 1
    }

    /**
     * Bonus, account and card can be added next to a selection only when mixed payment is enabled.
     * Debt and account_free depend only on being offered.
     */
    private fun canBeSelected(model: PaymentModel, fieldType: FieldType) = when (fieldType) {
        FieldType.BONUS, FieldType.ACCOUNT, FieldType.CARD -> model.selectionProperties.isMixedEnabled
        FieldType.DEBT -> model.selectionProperties.paymentsTypeMap.containsKey("debt")
        FieldType.ACCOUNT_FREE -> model.selectionProperties.paymentsTypeMap.containsKey("account_free")
    }

    /**
     * Prefers the selected payment of the type and falls back to the first offered one.
     */
    private fun getFieldSource(model: PaymentModel, paymentType: String) = getSelectedPayment(model, paymentType)
            ?: getAvailablePayment(model, paymentType).firstOrNull()

    private fun createFieldBonus(model: PaymentModel): Field.Bonus? {
        if (!isFieldShown(model, FieldType.BONUS)) return null
        val source = getFieldSource(model, "bonus") ?: return null
        return Field.Bonus(
                availableAmount = source.amount,
                max = source.max,
                balance = source.availableAmount,
                isPresent = true,
                isEnabled = true,
                isEditable = model.selectionProperties.isMixedEnabled,
                hasOptions = hasOptions(model, "bonus")
        )
    }

    private fun createFieldAccount(model: PaymentModel): Field.Account? {
        if (!isFieldShown(model, FieldType.ACCOUNT)) return null
        val source = getFieldSource(model, "account") ?: return null
        return Field.Account(
                depositId = source.depositId,
                title = source.name,
                balance = source.amount,
                isPresent = true,
                isEnabled = true,
                isEditable = model.selectionProperties.isMixedEnabled,
                canChange = hasOptions(model, "account")
        )
    }

    /**
     * Unlike the other creators, this one skips isFieldShown. The field appears whenever a
     * selected or offered account_free payment exists.
     */
    private fun createFieldAccountFree(model: PaymentModel): Field.AccountFree? {
        val source = getFieldSource(model, "account_free") ?: return null
        return Field.AccountFree(
                depositId = source.depositId,
                title = source.name,
                balance = source.amount,
                isPresent = true
        )
    }

    private fun createFieldCard(model: PaymentModel): Field.Card? {
        if (!isFieldShown(model, FieldType.CARD)) return null
        val source = getFieldSource(model, "card") ?: return null
        return Field.Card(
                methods = source.methods,
                isPresent = true,
                isEnabled = true
        )
    }

    private fun createFieldDebt(model: PaymentModel): Field.Debt? {
        if (!isFieldShown(model, FieldType.DEBT)) return null
        // When the offered map holds a single type, debt is switched on and locked.
        val isOnly = model.selectionProperties.paymentsTypeMap.size == 1
        return Field.Debt(
                isOn = isOnly,
                isPresent = true,
                isEnabled = true,
                isEditable = !isOnly
        )
    }

    private fun getSelectedPayment(model: PaymentModel, paymentType: String) =
            model.selectionMap.get(paymentType)

    private fun getAvailablePayment(model: PaymentModel, paymentType: String) =
            model.selectionProperties.paymentsTypeMap[paymentType].orEmpty()

    override fun setBonusAmount(amount: Number) = updateAmount(FieldType.BONUS, amount)

    override fun setAccountAmount(amount: Number) = updateAmount(FieldType.ACCOUNT, amount)

    /**
     * Ignores input equal to the current amount. Otherwise it rebalances the other parts so that
     * bonus, account and card still add up to the price.
     */
    private fun updateAmount(fieldType: FieldType, amount: Number) {
        val viewModel = viewModelSubject.value
        // Truncates to two decimals through the Float's decimal string. For example, 2.999 becomes
        // 2.99 because RoundingMode.DOWN drops the excess digits.
        val formattedNumber = BigDecimal(amount.toFloat().toString()).setScale(2, RoundingMode.DOWN).toFloat()
        if (viewModel.amountFloat(fieldType) == formattedNumber) return

        val price = viewModel.amount.toFloat()

        // BONUS example: price 1000, bonus available 2000, account balance 300 and input 1500 give
        // bonus 999 (price minus 1), account 1 and card 0. Any other field type zeroes bonus and
        // account, leaving the whole price on card.
        val (bonus, account) = when (fieldType) {
            FieldType.BONUS -> {
                //не берем бонусов больше, чем на бонусном счете клиента и не более суммы минус 1 рубль
                val newBonusAmount = minOf(formattedNumber, viewModel.fields.bonus.availableAmount.toFloat(), price - 1f)
                val newAccountAmountUnchecked = price - newBonusAmount
                val newAccountAmount = minOf(newAccountAmountUnchecked, viewModel.fields.account.balance.toFloat())

                newBonusAmount to newAccountAmount
            }
            // ACCOUNT example: price 1000, current bonus 400, bonus available 400, balance 800 and
            // input 700 give account 700 and bonus 300, so card is 0.
            FieldType.ACCOUNT -> {
                //не берем больше, чем на основном счете клиента
                val newAccountAmount = minOf(price, formattedNumber, viewModel.fields.account.balance.toFloat())
                //бонусов не больше остатка суммы и не более суммы минус 1 рубль
                val newAccountAmountChecked = minOf(price - newAccountAmount, price - 1f, viewModel.amountFloat(FieldType.BONUS), viewModel.fields.bonus.availableAmount.toFloat())
                newAccountAmountChecked to newAccountAmount
            }
            else -> 0f to 0f
        }

        // Card takes whatever bonus and account leave uncovered.
        val card = price - bonus - account
        viewModelSubject.onNext(viewModel.copy(
                amountMap = mapOf(FieldType.BONUS to bonus, FieldType.ACCOUNT to account, FieldType.CARD to card)
        ))
    }
    //endregion

    //region Interactions
    private fun callPayment(recurrentProvider: String, recurrentClientEmail: String?): Observable<PaymentModel> {
        // With debt on, only "debt" carries the amount, so the other selected payments stay in the
        // list with amount 0. Otherwise the amounts are keyed by model type strings to match the
        // selectionMap keys.
        val viewModel = viewModelSubject.value
        val isDebtOn = viewModel.fields.debt.isOn
        val amountMap: Map<String, Number> = if (isDebtOn) mapOf("debt" to viewModel.amount)
        else viewModel.amountMap.mapKeys { it.key.toModelType() }
        var selectionMap = paymentModel.selectionMap

        if (isDebtOn) {
            // The first offered debt payment is added to the selection, replacing any existing
            // "debt" entry. If none is offered, the selection is left as it is.
            val payment = paymentModel.selectionProperties.paymentsTypeMap["debt"]?.firstOrNull()
            if (payment != null) selectionMap = selectionMap
                    .plus("debt" to payment)
        }
        val amounts = selectionMap.mapValues { pair -> pair.value.copy(amount = amountMap[pair.key] ?: 0) }
        // The method string is used both for the callback deep link and as selectedCardMethod, and
        // recurrentClientEmail is passed in the googlePayToken slot.
        val commitProperties = PaymentModel.CommitProperties(
                payments = amounts.values.toList(),
                callbackDeepLink = IntentUtils.getExternalBankCallbackDeeplink(recurrentProvider),
                selectedCardMethod = recurrentProvider,
                googlePayToken = recurrentClientEmail)
        return paymentLogic.performPayment(commitProperties)
    }

    /**
     * Switching debt on disables card, account and bonus, and switching it off enables them again.
     * Amounts are left untouched because callPayment ignores them while debt is on.
     */
    override fun toggleDebtActivated() {
        val viewModel = viewModelSubject.value
        val fields = viewModel.fields
        val isDebtOn = !fields.debt.isOn

        viewModelSubject.onNext(viewModel.copy(fields = Fields(
                fields.items
                        .mapValues {
                            when (it.value) {
                                is Field.Debt -> (it.value as Field.Debt).copy(isOn = isDebtOn)
                                is Field.Card -> (it.value as Field.Card).copy(isEnabled = !isDebtOn)
                                is Field.Account -> (it.value as Field.Account).copy(isEnabled = !isDebtOn)
                                is Field.Bonus -> (it.value as Field.Bonus).copy(isEnabled = !isDebtOn)
                                else -> it.value
                            }
                        })))
    }

    override fun onGooglePayReady(isReady: Boolean) {
        viewModelSubject.update { it.copy(isGooglePayReady = isReady) }
    }

    override fun startGooglePayment() {
        paymentLogic.getGooglePayPaymentProperties()
                .handleThreads()
                .doOnNext { view?.startGooglePayFlow(it) }
                .subscribe(PresenterRxObserver())
    }

    override fun setDebtAgreementConfirmed(isConfirmed: Boolean) {
        val viewModel = viewModelSubject.value
        viewModelSubject.onNext(viewModel.copy(
                debtAgreementIsChecked = isConfirmed
        ))
    }

    override fun setOfferAgreementConfirmed(isConfirmed: Boolean) {
        val viewModel = viewModelSubject.value
        viewModelSubject.onNext(viewModel.copy(
                offerAgreementIsChecked = isConfirmed
        ))
    }

    /**
     * defer builds the request at subscription time, from the view model as it stands then. The
     * returned model replaces paymentModel before the method-specific handling runs, and polling
     * reads the transaction id from that model. Here isLoading is cleared only on error.
     */
    override fun commit(method: String, recurrentClientEmail: String?) {
        Observable.defer { callPayment(method, recurrentClientEmail) }
                .doOnNext { paymentModel = it }
                .doOnSubscribe { viewModelSubject.update { it.copy(isLoading = true) } }
                .doOnError { viewModelSubject.update { it.copy(isLoading = false) } }
                .handleThreads()
                .doOnNext { handlePaymentResult(method, it.cardTransferInfo) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * The bank id is sent as a string. A null SBP deep link becomes an empty string, while the
     * fallback link is passed through unchanged.
     */
    override fun selectSbpBank(bankInfo: SbpBankInfo) {
        paymentLogic.getSbpPaymentDeeplink(bankInfo.id.toString())
                .handleThreads()
                .subscribe(object : PresenterRxObserver<CardTransferInfo>() {
                    override fun onNext(t: CardTransferInfo) {
                        runViewAction {
                            view?.startExternalBankFlow(
                                    t.sbpDeepLink.orEmpty(),
                                    t.sbpFallBackDeepLink
                            )
                        }
                    }
                })
    }

    /**
     * On success, takes the first model PaymentLogic exposes and refreshes the view model from it,
     * rebuilding the fields if the selection changed. Otherwise it reports an empty result and
     * closes the form with false.
     */
    internal fun handlePaymentTypeSelectingResult(resultDto: ResultDto<*>) {
        if (resultDto.isSuccess()) {
            paymentLogic.observeModel()
                    .first()
                    .map { updateViewModel(it) }
                    .handleThreads()
                    .subscribe(PresenterRxObserver())
        } else {
            handlePaymentResult("empty")
            runViewAction { view?.finishWithResult(false) }
        }
    }

    internal fun handlePaymentPromoCodeResult(result: ResultDto<String>) {
        // A failed or cancelled promo result changes nothing.
        if (!result.isSuccess()) return
        val promoCode = result.getOrNull().orEmpty()
        // A non-blank code that the returned model does not carry counts as rejected: the view is
        // told and the chain yields false. Any other error is rethrown. A blank code skips this
        // check. The chain emits whether a promo code is now applied.
        paymentLogic.setPromoCode(promoCode)
                .doOnNext { if (promoCode.isNotBlank() && it.selectionProperties.promoCode != promoCode) throw WrongPromoCodeException() }
                .flatMap { handleLoadedPaymentModel(it) }
                .map { updateViewModel(it, isInitializing = true) }
                .map { it.promoCode.isNotBlank() }
                .doOnSubscribe { viewModelSubject.update { it.copy(isLoading = true) } }
                .doOnUnsubscribe { viewModelSubject.update { it.copy(isLoading = false) } }
                .handleThreads()
                .onErrorReturn {
                    if (it is WrongPromoCodeException) {
                        runViewAction { view?.onPromoCodeWrong() }
                        false
                    } else throw it
                }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Routes a performPayment response by card method. When there is no transfer info, or the
     * method is not one of those listed, nothing happens. "sberPay" with a blank deep link does
     * nothing as well.
     */
    private fun handlePaymentResult(method: String, info: CardTransferInfo?) {
        if (info == null) return
        when (method) {
            "sberPay" -> {
                val deeplink = info.sberDeepLink.orEmpty()
                if (deeplink.isNotBlank()) runViewAction { view?.startExternalBankFlow(deeplink, info.paymentGateUrl) }
            }
            "googlePay" -> checkPaymentStatus(info.transactionStatus)
            "sbp" -> runViewAction {
                viewModelSubject.update { it.copy(isLoading = false) }
                view?.showSbpBankList(info.sbpBankInfoList)
            }
            "paymentGate" -> {
                // A paymentGate response without a URL goes straight to status checking instead of
                // the web flow.
                if (info.paymentGateUrl.isBlank()) checkPaymentStatus(info.transactionStatus)
                else runViewAction {
                    view?.startWebPayFlow(
                            info.paymentGateUrl,
                            info.secureData?.toStringParam()
                    )
                }
            }
        }
    }

    /**
     * Called when an external flow returns. "send_to_club_system" is not a final status, so every
     * other method falls through to polling.
     */
    override fun onPaymentCompleted(paymentMethod: String) {
        when (paymentMethod) {
            "sberPay" -> viewModelSubject.update { it.copy(isLoading = false) }
            "sbp" -> pollPaymentStatus()
            else -> checkPaymentStatus("send_to_club_system")
        }
    }

    /**
     * Only the three listed statuses are final; any other string starts polling.
     */
    private fun checkPaymentStatus(status: String) {
        when (status) {
            "club_system_cancel", "bank_cancel", "is_paid" -> handleFinalPaymentState(status)
            else -> pollPaymentStatus()
        }
    }

    private fun handleFinalPaymentState(status: String) {
        // Any final status other than is_paid counts as failure.
        handlePaymentResult(if (status == "is_paid") "finish_with_success" else "finish_with_failure")
    }

    /**
     * A single String argument resolves to this overload. It writes success only for
     * "finish_with_success". Other results are written as an error when an error is passed, and as
     * cancel otherwise, which covers "empty" and plain failure.
     */
    private fun handlePaymentResult(paymentResult: String, error: Throwable? = null) {
        if (args.resultKey.isBlank()) return
        viewModelSubject.update { it.copy(status = paymentResult) }
        // Replaces the model with a new PaymentModel() once the outcome is decided.
        paymentModel = PaymentModel()

        val result: ResultDto<*> = when (paymentResult) {
            "finish_with_success" -> ResultDto.success("success")
            else -> if (error != null) ResultDto.error(error) else ResultDto.cancel()
        }

        resultStorage.putResult(args.resultKey, result)
    }

    /**
     * Needs the transfer info from the last commit; without it nothing is polled. Any emitted
     * status counts as success, while a PaymentFailException or a PaymentCheckRetryException ends
     * the payment as failure or timeout.
     */
    private fun pollPaymentStatus() {
        val cardTransferInfo = paymentModel.cardTransferInfo ?: return
        paymentLogic.getPaymentStatus(cardTransferInfo.transactionId)
                .doOnSubscribe { viewModelSubject.update { it.copy(isLoading = true) } }
                .doOnUnsubscribe { viewModelSubject.update { it.copy(isLoading = false) } }
                .handleThreads()
                .subscribe(object : PresenterRxObserver<String>() {
                    override fun onNext(t: String) {
                        handlePaymentResult("finish_with_success")
                    }

                    override fun onError(e: Throwable) {
                        if (!handlePaymentError(e))
                            super.onError(e)
                    }
                })
    }

    /**
     * Returns true when the error became a result, so the caller skips the default error handling.
     */
    private fun handlePaymentError(e: Throwable): Boolean {
        when (e) {
            is PaymentLogic.PaymentFailException -> handlePaymentResult("finish_with_failure", e)
            is PaymentLogic.PaymentCheckRetryException -> handlePaymentResult("finish_with_timeout", e)
            else -> return false
        }
        return true
    }

    override fun onPaymentCanceled(paymentMethod: String) {
        // Drops the commit data and transfer info, so the next commit and any polling start
        // without stale state.
        paymentModel = paymentModel.copy(commitProperties = PaymentModel.CommitProperties(), cardTransferInfo = null)
        viewModelSubject.update { it.copy(isLoading = false) }
        // With an unchanged selection the existing fields are kept and only the amounts are
        // recomputed.
        updateViewModel(paymentModel)
    }
    //endregion

    //region Attach
    override fun onViewAttached() {
        super.onViewAttached()
        // The 50 ms debounce merges bursts, such as the isLoading toggles around a model update,
        // into one view update. The money format is re-sent before each update.
        viewModelSubscription = viewModelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe {
                    moneyFormat?.let { format -> view?.onMoneyFormatChanged(format) }
                    view?.onDataChanged(it)
                }
        // Handlers are registered on every attach and removed by key in onViewDetached.
        resultStorage.subscribe(ResultStorage.Handler(paymentTypeSelectingResultKey, ::handlePaymentTypeSelectingResult))
        resultStorage.subscribe(ResultStorage.Handler(paymentPromoCodeResultKey, ::handlePaymentPromoCodeResult))
    }

    override fun onViewDetached() {
        super.onViewDetached()
        viewModelSubscription?.unsubscribe().also { viewModelSubscription = null }
        resultStorage.unsubscribe(paymentTypeSelectingResultKey)
        resultStorage.unsubscribe(paymentPromoCodeResultKey)
    }
    //endregion

    class WrongPromoCodeException : RuntimeException()
}

/**
 * Maps each field type to the key used in selectionMap and paymentsTypeMap. callPayment and
 * isFieldShown both rely on these strings matching those keys.
 */
internal fun PaymentFormViewModel.FieldType.toModelType() = when (this) {
    PaymentFormViewModel.FieldType.BONUS -> "bonus"
    PaymentFormViewModel.FieldType.ACCOUNT -> "account"
    PaymentFormViewModel.FieldType.CARD -> "card"
    PaymentFormViewModel.FieldType.DEBT -> "debt"
    PaymentFormViewModel.FieldType.ACCOUNT_FREE -> "account_free"
}
