/*
 * Backs the screen for one price option of the selected SKU, holding its view model in a
 * BehaviorSubject. setData first stores a cancel result under the caller's key, builds the model
 * from the shop model's price, and then loads the money format and agreement. confirm either
 * finishes at once in select-only mode or stores payment arguments and asks the view to open
 * payment. While the view is attached, a success from payment overwrites the cancel with a
 * ShoppingResult. Model changes reach the view through a 50 ms debounced subscription opened on
 * attach and closed on detach.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.entity.ShoppingModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ShoppingLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ShoppingResult
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.ShoppingSkuPriceDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShoppingSkuPriceDetailsView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ShoppingSkuPriceDetailsViewModel
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class ShoppingSkuPriceDetailsPresenterImpl(
        accountLogic: AccountLogic,
        private val shoppingLogic: ShoppingLogic,
        private val countryLogic: CountryLogic,
        private val customerProperties: CustomerProperties,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<ShoppingSkuPriceDetailsView>(accountLogic), ShoppingSkuPriceDetailsPresenter {

    /**
     * The key the payment screen reports under. It is subscribed only while the view is attached.
     */
    private val paymentResultKey = "shopping-sku-price-details-payment"

    /**
     * Null until setData runs. A blank value means no result is ever stored.
     */
    private var resultKey: String? = null
    private val modelSubject = BehaviorSubject.create(ShoppingSkuPriceDetailsViewModel.EMPTY)
    private var modelSubscription: Subscription? = null

    // [data] is the key the result of the purchase goes under
    override fun setData(data: String) {
        // Repeating setData with the same key after the model has loaded is a no-op, so a view
        // that is re-created does not reload.
        if (resultKey == data && !modelSubject.value.isEmpty) return
        resultKey = data
        // A cancel is stored up front, so the caller sees cancel unless a success later overwrites
        // it under the same key.
        if (data.isNotBlank()) resultStorage.putResult(data, ResultDto.cancel())
        val model = shoppingLogic.getModel()
        modelSubject.onNext(createModel(model).copy(isLoading = true))
        Observable.zip(
                countryLogic.getMoneyFormatForClub(model.args.clubId),
                shoppingLogic.getSkuAgreement()
        ) { moneyFormat, agreement -> moneyFormat to agreement.first }
                .doOnUnsubscribe { modelSubject.update { it.copy(isLoading = false) } }
                .handleThreads()
                .doOnNext { (moneyFormat, agreementUrl) ->
                    modelSubject.update {
                        it.copy(moneyFormat = moneyFormat, agreementUrl = agreementUrl, agreementConfirmNeeded = agreementUrl.isNotBlank(), isLoading = false)
                    }
                }
                .subscribe(PresenterRxObserver())
    }

    /**
     * The flow rule is the same as in the SKU details: a non-blank prolongServiceId wins over
     * courseId, and SHOP is the fallback. Here id, title and price come from the selected price,
     * not from the SKU.
     */
    internal fun createModel(model: ShoppingModel) = ShoppingSkuPriceDetailsViewModel(
            skuId = model.sku.id,
            clubId = model.args.clubId,
            id = model.price.id,
            title = model.price.title,
            description = model.price.description,
            price = model.price.price,
            paymentFlow = when {
                !model.args.prolongServiceId.isNullOrBlank() -> PaymentModel.Flows.PROLONGATE
                model.args.courseId.isNotBlank() -> PaymentModel.Flows.COURSE
                else -> PaymentModel.Flows.SHOP
            }
    )

    override fun setAgreementConfirmed(confirmed: Boolean) {
        modelSubject.update { it.copy(agreementConfirmed = confirmed) }
    }

    /**
     * Ignores calls while purchase is disabled or before a price id is set. Select-only mode is
     * read from the current shop model at call time, not from the view model.
     */
    override fun confirm() {
        val model = modelSubject.value
        if (!model.purchaseEnabled || model.id.isBlank()) return
        if (shoppingLogic.getModel().args.onlySelect) {
            finishWithSuccess()
            return
        }
        val args = PaymentFormArgsDto(
                clubId = model.clubId,
                flow = model.paymentFlow,
                objectIds = listOf(model.id),
                customerId = shoppingLogic.getModel().args.customerId,
                resultKey = paymentResultKey
        )
        // executingRequest is true only while putArgs is in flight. The emitted value is what the
        // view receives for navigating to payment.
        argsStorage.putArgs(args)
                .handleThreads()
                .doOnSubscribe { executingRequest = true }
                .doOnUnsubscribe { executingRequest = false }
                .doOnNext { runViewAction { view?.navigateToPayment(it) } }
                .subscribe(PresenterRxObserver())
    }

    /**
     * The stored result carries the SKU id, not the price id, so callers get the same result type
     * as from the SKU details.
     */
    private fun finishWithSuccess() {
        resultKey?.takeIf { it.isNotBlank() }?.let {
            resultStorage.putResult(it, ResultDto.success(ShoppingResult(modelSubject.value.skuId)))
        }
        runViewAction { view?.finishWithSuccess() }
    }

    /**
     * Non-success payment results leave the cancel stored by setData in place.
     */
    private fun handlePaymentResult(dto: ResultDto<*>) {
        if (!dto.isSuccess()) return
        Observable.just(true)
                .handleThreads()
                .doOnNext { finishWithSuccess() }
                .subscribe(PresenterRxObserver())
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // A debounce of 50 ms collapses bursts. For example, a loading state followed within 50 ms
        // by the loaded state reaches the view only as the loaded state.
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataChanged(it) }
        resultStorage.subscribe(ResultStorage.Handler(paymentResultKey, ::handlePaymentResult))
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Dropping the subscription on detach stops onDataChanged from being called while there is
        // no view. setData still updates the subject in the meantime.
        modelSubscription?.unsubscribe()
        modelSubscription = null
        resultStorage.unsubscribe(paymentResultKey)
    }
}
