/*
 * Drives the SKU details screen by keeping its view state in a BehaviorSubject and sending
 * one-shot navigation commands and errors through a second subject. observeState builds the state
 * from the shop model right away, then fills in the money format and agreement URL once they load.
 * selectSku, selectSkuAsGift and selectPriceTypes turn the state into navigation commands. While
 * the view is attached, sub-screens report back under three fixed keys. Any success among them
 * stores a ShoppingResult under the key passed to observeState and emits the success-finish
 * command.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.NomenclaturesArgs
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.entity.ShoppingModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ShoppingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.model.dto.AccountPinnedInfoArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.NavigationCommand
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ShoppingResult
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingSkuDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SkuDetailsViewModel
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Paths of a purchase: price types, payment, a gift; on success the result goes under the key
 * the shop list opened the screen with.
 */
class ShoppingSkuDetailsPresenterImpl(
        accountLogic: AccountLogic,
        private val shoppingLogic: ShoppingLogic,
        private val countryLogic: CountryLogic,
        private val customerProperties: CustomerProperties,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseAppPresenter<MvpView>(accountLogic), ShoppingSkuDetailsPresenter {

    /**
     * Fixed keys handed to the price types, payment and gift sub-screens. onViewAttached routes
     * each key to handleResult, and onViewDetached removes them.
     */
    private val paymentResultKey = "shopping-sku-details-payment"
    private val priceTypesResultKey = "shopping-sku-details-price-types"
    private val giftResultKey = "shopping-sku-details-gift"

    /**
     * The key the caller wants the purchase result under. While it is blank, finishWithSuccess
     * stores nothing and only navigates.
     */
    private var resultKey = ""
    /**
     * Seeded with EMPTY so that state never reads null. The isEmpty check in observeState is what
     * triggers the first load.
     */
    private val stateSubject = BehaviorSubject.create(SkuDetailsViewModel.EMPTY)
    /**
     * Carries NavigationCommand objects and Throwables from failed loads or argument storage.
     * After delivery, each item is overwritten with NO_COMMAND.
     */
    private val commandSubject = BehaviorSubject.create<Any>()

    private val state: SkuDetailsViewModel get() = stateSubject.value

    /**
     * Reloads only for a new key or a state that is still empty. Subscribing again with the same
     * key after a load returns the cached state without calling loadData.
     */
    override fun observeState(key: String): Observable<SkuDetailsViewModel> {
        if (key != resultKey || state.isEmpty) {
            resultKey = key
            loadData()
        }
        return stateSubject.asObservable()
    }

    /**
     * A BehaviorSubject replays its latest item to new subscribers. Pushing NO_COMMAND after each
     * delivery stops a command from being replayed when the view resubscribes, and the filter
     * hides the sentinel itself.
     */
    override fun observeCommands(): Observable<Any> =
            commandSubject.asObservable()
                    .filter { it !== NO_COMMAND }
                    .doOnNext { commandSubject.onNext(NO_COMMAND) }

    /**
     * First emits the state built synchronously from the shop model, marked as loading. The money
     * format and agreement are then zipped into one update. Only the first element of the
     * agreement pair, the URL, is used, and a blank URL means no confirmation is asked for. On
     * failure, loading is cleared and the error goes out as a command.
     */
    private fun loadData() {
        val model = shoppingLogic.getModel()
        if (model.args.customerId.isNotBlank())
            // The pinned account info is shown only when buying on behalf of a customer, that is,
            // when customerId is not blank.
            pinnableInfoSender.put(PinnableInfo("pinnable_account_info", AccountPinnedInfoArgs(model.args.customerId, "shop")))
        stateSubject.onNext(createState(model).copy(isLoading = true))
        Observable.zip(
                countryLogic.getMoneyFormatForClub(model.args.clubId),
                shoppingLogic.getSkuAgreement()
        ) { moneyFormat, agreement -> moneyFormat to agreement.first }
                .handleThreads()
                .subscribe({ (moneyFormat, agreementUrl) ->
                    stateSubject.update {
                        it.copy(moneyFormat = moneyFormat, agreementUrl = agreementUrl, agreementConfirmNeeded = agreementUrl.isNotBlank(), isLoading = false)
                    }
                }, { error ->
                    stateSubject.update { it.copy(isLoading = false) }
                    commandSubject.onNext(error)
                })
    }

    /**
     * dependentSkuIds is split on commas, trimmed and stripped of empty parts: " 12, ,34" gives
     * ["12","34"], while null stays null. canBeGift requires all four conditions: the plain SHOP
     * flow, not select-only, no customer, and a non-recurrent SKU.
     */
    internal fun createState(model: ShoppingModel): SkuDetailsViewModel {
        val sku = model.sku
        val args = model.args
        return SkuDetailsViewModel(
                id = sku.id,
                title = sku.title,
                description = sku.description.orEmpty(),
                pictures = sku.pictures,
                restriction = sku.restriction.orEmpty(),
                price = sku.price,
                isRecurrent = sku.recurrent,
                dependentSkuIds = sku.dependentSkuIds?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() },
                dependentSkuPrice = sku.dependentSkuPrice,
                clubId = args.clubId,
                paymentFlow = paymentFlow(args),
                canBeGift = !args.onlySelect && args.customerId.isBlank() && !sku.recurrent &&
                        paymentFlow(args) == PaymentModel.Flows.SHOP,
                hasPriceTypes = sku.hasPriceTypes,
                onlySelected = args.onlySelect
        )
    }

    /**
     * prolongServiceId takes precedence over courseId, so args with both set give PROLONGATE. Only
     * when neither is set is the flow SHOP.
     */
    private fun paymentFlow(args: NomenclaturesArgs) = when {
        !args.prolongServiceId.isNullOrBlank() -> PaymentModel.Flows.PROLONGATE
        args.courseId.isNotBlank() -> PaymentModel.Flows.COURSE
        else -> PaymentModel.Flows.SHOP
    }

    /**
     * Does nothing for SKUs without price types. Otherwise it opens the price list, which answers
     * under priceTypesResultKey.
     */
    override fun selectPriceTypes() {
        if (!state.hasPriceTypes) return
        navigate(SkuDetailsViewModel.NAV_PRICE_TYPES, priceTypesResultKey)
    }

    /**
     * The branch order matters. Login is checked first. A SKU with price types goes to the price
     * list before purchaseEnabled is checked. Select-only mode finishes at once without payment,
     * and only the last branch reaches payment.
     */
    override fun selectSku() {
        val model = state
        when {
            !accountLogic.isLoggedIn() -> navigate(SkuDetailsViewModel.NAV_AUTH)
            model.hasPriceTypes -> selectPriceTypes()
            !model.purchaseEnabled -> return
            model.onlySelected -> finishWithSuccess()
            else -> navigateToPayment(PaymentFormArgsDto.PurchaseRecipient())
        }
    }

    /**
     * For a logged-in user whose purchase as a gift is not enabled, nothing happens.
     */
    override fun selectSkuAsGift() {
        when {
            !accountLogic.isLoggedIn() -> navigate(SkuDetailsViewModel.NAV_AUTH)
            state.purchaseAsGiftEnabled -> navigate(SkuDetailsViewModel.NAV_GIFT_CERTIFICATE, giftResultKey)
        }
    }

    /**
     * The SKU id comes first in objectIds, followed by its dependent SKU ids. putArgs stores the
     * arguments and emits a value that becomes the payment navigation's paramId. A storage error
     * is sent as a command instead.
     */
    private fun navigateToPayment(recipient: PaymentFormArgsDto.PurchaseRecipient) {
        val model = state
        val args = PaymentFormArgsDto(
                clubId = model.clubId,
                flow = model.paymentFlow,
                objectIds = listOf(model.id) + model.dependentSkuIds.orEmpty(),
                purchaseRecipient = recipient,
                customerId = shoppingLogic.getModel().args.customerId,
                resultKey = paymentResultKey
        )
        argsStorage.putArgs(args)
                .handleThreads()
                .subscribe({ navigate(SkuDetailsViewModel.NAV_PAYMENT, it) }, { commandSubject.onNext(it) })
    }

    override fun setAgreementConfirmed(confirmed: Boolean) {
        stateSubject.update { it.copy(agreementConfirmed = confirmed) }
    }

    /**
     * paramId defaults to empty for targets that take no arguments, such as auth and success
     * finish.
     */
    private fun navigate(target: String, paramId: String = "") {
        commandSubject.onNext(NavigationCommand(paramId, target))
    }

    private fun finishWithSuccess() {
        // The result holds the SKU id from the current state, whichever sub-screen reported
        // success.
        if (resultKey.isNotBlank()) resultStorage.putResult(resultKey, ResultDto.success(ShoppingResult(state.id)))
        navigate(SkuDetailsViewModel.NAV_SUCCESS_FINISH)
    }

    /**
     * Cancel and any other non-success results are ignored. A success passes through handleThreads
     * before finishWithSuccess runs.
     */
    private fun handleResult(dto: ResultDto<*>) {
        if (!dto.isSuccess()) return
        Observable.just(true)
                .handleThreads()
                .subscribe { finishWithSuccess() }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The three keys are registered on attach, and onViewDetached unsubscribes them in the
        // same set.
        resultStorage.subscribe(ResultStorage.Handler(paymentResultKey, ::handleResult))
        resultStorage.subscribe(ResultStorage.Handler(priceTypesResultKey, ::handleResult))
        resultStorage.subscribe(ResultStorage.Handler(giftResultKey, ::handleResult))
    }

    override fun onViewDetached() {
        super.onViewDetached()
        resultStorage.unsubscribe(paymentResultKey)
        resultStorage.unsubscribe(priceTypesResultKey)
        resultStorage.unsubscribe(giftResultKey)
    }

    companion object {
        /**
         * A private sentinel compared by identity in observeCommands, so no real command can equal
         * it.
         */
        private val NO_COMMAND = Any()
    }
}
