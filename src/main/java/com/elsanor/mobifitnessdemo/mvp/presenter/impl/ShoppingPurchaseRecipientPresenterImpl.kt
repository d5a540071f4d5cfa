/*
 * Collects recipient details for buying the SKU chosen in the shop as a gift, then hands off to
 * the payment form. observeState sets up a screen session once per key: it stores a cancel result
 * under that key, pins account info and loads the club's phone mask. The view state is published
 * through stateSubject, and one-shot navigation or error commands through commandSubject.
 * selectPayment stores the payment arguments and emits navigation to the payment screen. While a
 * view is attached, the presenter listens for the payment result under its own key; on success it
 * stores a success result under the screen key and emits a finish command.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ShoppingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.model.dto.AccountPinnedInfoArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.NavigationCommand
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ShoppingResult
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingPurchaseRecipientPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PurchaseRecipientViewModel
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The SKU chosen in the shop is bought as a gift for the recipient entered here.
 */
class ShoppingPurchaseRecipientPresenterImpl(
        accountLogic: AccountLogic,
        private val shoppingLogic: ShoppingLogic,
        private val countryLogic: CountryLogic,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseAppPresenter<MvpView>(accountLogic), ShoppingPurchaseRecipientPresenter {

    /**
     * The same key is given to the payment form as its resultKey and is listened for in
     * onViewAttached; the two must match for the payment result to arrive.
     */
    private val paymentResultKey = "shopping-purchase-recipient-payment"

    /**
     * The key under which the caller expects this screen's result; observeState with the same key
     * again skips the setup.
     */
    private var resultKey: String? = null
    private val stateSubject = BehaviorSubject.create(PurchaseRecipientViewModel.EMPTY)
    /**
     * Holds the last command, starting empty; errors are pushed as Throwable values next to
     * NavigationCommand values.
     */
    private val commandSubject = BehaviorSubject.create<Any>()

    override fun observeState(key: String): Observable<PurchaseRecipientViewModel> {
        if (resultKey != key) {
            resultKey = key
            // Storing cancel first means that leaving without paying reports cancel; a successful
            // payment overwrites it in handlePaymentResult.
            if (key.isNotBlank()) resultStorage.putResult(key, ResultDto.cancel())
            val customerId = shoppingLogic.getModel().args.customerId
            if (customerId.isNotBlank())
                pinnableInfoSender.put(PinnableInfo("pinnable_account_info", AccountPinnedInfoArgs(customerId, "shop")))
            countryLogic.getPhoneMaskForClub(shoppingLogic.getModel().args.clubId)
                    .handleThreads()
                    .subscribe({ mask -> stateSubject.update { it.copy(phoneMask = mask) } }, { commandSubject.onNext(it) })
        }
        return stateSubject.asObservable()
    }

    /**
     * Each command is delivered once: after it passes the filter it is replaced by NO_COMMAND, so
     * a later subscriber to the BehaviorSubject does not get it again. The marker itself is
     * filtered out.
     */
    override fun observeCommands(): Observable<Any> =
            commandSubject.asObservable()
                    .filter { it !== NO_COMMAND }
                    .doOnNext { commandSubject.onNext(NO_COMMAND) }

    override fun setCountryCode(countryCode: String) {
        // A blank code keeps the current mask.
        if (countryCode.isBlank()) return
        countryLogic.getPhoneMask(countryCode)
                .handleThreads()
                .subscribe({ mask -> stateSubject.update { it.copy(phoneMask = mask) } }, { commandSubject.onNext(it) })
    }

    override fun selectPayment(input: PurchaseRecipientViewModel.Input) {
        // Ignores repeated taps while the payment arguments are still being stored.
        if (stateSubject.value.isLoading) return
        val model = shoppingLogic.getModel()
        val sku = model.sku
        // Example: " 12, ,34" gives ["12", "34"]; null or blank gives an empty list.
        val dependentIds = sku.dependentSkuIds.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val args = PaymentFormArgsDto(
                clubId = model.args.clubId,
                flow = PaymentModel.Flows.SHOP,
                objectIds = listOf(model.price.id.ifBlank { sku.id }) + dependentIds,
                purchaseRecipient = PaymentFormArgsDto.PurchaseRecipient(input.name.trim(), input.phone.trim(), input.email.trim()),
                customerId = model.args.customerId,
                resultKey = paymentResultKey
        )
        argsStorage.putArgs(args)
                .handleThreads()
                .doOnSubscribe { stateSubject.update { it.copy(isLoading = true) } }
                .doOnUnsubscribe { stateSubject.update { it.copy(isLoading = false) } }
                .subscribe({ commandSubject.onNext(NavigationCommand(it, PurchaseRecipientViewModel.NAV_PAYMENT)) },
                        { commandSubject.onNext(it) })
    }

    private fun handlePaymentResult(dto: ResultDto<*>) {
        // Results other than success are ignored, leaving the cancel result stored by observeState
        // in place.
        if (!dto.isSuccess()) return
        // The follow-up work goes through a stream so it runs under the same handleThreads setup
        // as the presenter's other streams, not directly in the result callback.
        Observable.just(true)
                .handleThreads()
                .subscribe {
                    val key = resultKey.orEmpty()
                    // Nothing is stored when no non-blank key was given, but the finish command is
                    // still emitted.
                    if (key.isNotBlank()) resultStorage.putResult(key, ResultDto.success(ShoppingResult(shoppingLogic.getModel().sku.id)))
                    commandSubject.onNext(NavigationCommand(target = PurchaseRecipientViewModel.NAV_FINISH_SUCCESS))
                }
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The handler is registered only while a view is attached and removed again on detach.
        resultStorage.subscribe(ResultStorage.Handler(paymentResultKey, ::handlePaymentResult))
    }

    override fun onViewDetached() {
        super.onViewDetached()
        resultStorage.unsubscribe(paymentResultKey)
    }

    companion object {
        /**
         * A private identity marker, compared with !==, so no real command can be mistaken for it.
         */
        private val NO_COMMAND = Any()
    }
}
