/*
 * Backs a screen where the user picks a payment type. setData reads stored arguments by id,
 * registers a cancel result, pins customer info, then takes one snapshot of the payment model to
 * build sorted, filtered items in a BehaviorSubject. While a view is attached, it gets debounced
 * view model updates, and a handler listens for the deposit selection result; detaching releases
 * both. selectType either opens deposit selection, when a deposit type has several usable
 * deposits, or selects the type directly and finishes with a success result.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.AccountPinnedInfoArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentTypeSelectingArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormSelectingVariantPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormSelectingVariantView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormSelectingVariantViewModel
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject

class PaymentFormSelectingVariantPresenterImpl(
    accountLogic: AccountLogic,
    private val paymentLogic: PaymentLogic,
    private val argsStorage: ArgsStorage,
    private val resultStorage: ResultStorage,
    private val pinnableInfoSender: PinnableInfoSender
) : BaseAppPresenter<PaymentFormSelectingVariantView>(accountLogic), PaymentFormSelectingVariantPresenter {

    private var paramId: String = ""
    private var args: PaymentTypeSelectingArgs = PaymentTypeSelectingArgs()
    private var selectedType: String = ""
    private val viewModelSubject: BehaviorSubject<PaymentFormSelectingVariantViewModel> = BehaviorSubject.create(PaymentFormSelectingVariantViewModel())
    private var viewModelSubscription: Subscription? = null
    /**
     * Result key shared by the args passed to the deposit selection screen and the handler
     * registered in onViewAttached.
     */
    private val selectDepositResultKey = "payment-form-selecting-variant-selecting-deposit"

    /**
     * Types whose payments are deposits with a balance, filtered by available amount and able to
     * need a second selection screen.
     */
    private val depositAvailableTypes = listOf("account", "bonus")
    /**
     * Types missing from this map sort after all listed ones via Int.MAX_VALUE in getSortOrder.
     */
    private val typesSortOrderMap = mapOf(
        "bonus" to 1,
        "account" to 2,
        "card" to 3,
        "debt" to 4
    )

    override fun setData(paramId: String) {
        // Calling again with the same id does nothing, so the data loads only when the id changes;
        // args are reset so the previous screen's args are not used meanwhile.
        if (this.paramId == paramId) return
        this.paramId = paramId
        this.args = PaymentTypeSelectingArgs()

        argsStorage.getArgs(paramId, PaymentTypeSelectingArgs())
            .doOnNext {
                this.args = it
                if (!it.resultKey.isBlank()) {
                    // A cancel result is stored up front so the caller sees cancel if no type is
                    // chosen; finishWithSuccess later puts success under the same key.
                    resultStorage.putResult(it.resultKey, ResultDto.cancel())
                }
            }
            .doOnNext { putCustomerInfo() }
            .flatMap { loadData() }
            .doOnSubscribe {
                viewModelSubject.update { it.copy(isLoading = true) }
            }
            .doOnUnsubscribe {
                viewModelSubject.update(PaymentFormSelectingVariantPresenterImplSetDataClosure5x1)
            }
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }

    private fun putCustomerInfo() {
        if (args.customerId.isBlank()) return
        val args = AccountPinnedInfoArgs(this.args.customerId, "shop")
        pinnableInfoSender.put(PinnableInfo("pinnable_account_info", args))
    }

    private fun loadData(): Observable<Boolean> {
        // first() takes a single model snapshot and completes, so later model changes do not
        // rebuild the items.
        return paymentLogic.observeModel()
            .first()
            .map(::updateViewModel)
    }

    private fun updateViewModel(model: PaymentModel): Boolean {
        viewModelSubject.update {
            it.copy(
                selectedVariantId = args.selectedItemId,
                items = createVariants(model),
                moneyFormat = model.selectionProperties.moneyFormat,
                isRecurrent = model.selectionProperties.isRecurrentPay,
                offerAgreementUrl = model.selectionProperties.agreementUrl
            )
        }
        return true
    }

    /**
     * Example: types card, bonus and a type absent from the sort map come out as bonus (1), card
     * (3), then the absent type.
     */
    private fun createVariants(model: PaymentModel): List<PaymentFormSelectingVariantViewModel.Item> {
        return model.selectionProperties.paymentsTypeMap.map {
            createItem(it.key, it.value, model.selectionProperties.price)
        }.sortedBy { getSortOrder(it) }
    }

    private fun createItem(type: String, list: List<PaymentModel.Payment>, amount: Number)
            : PaymentFormSelectingVariantViewModel.Item {
        // Deposit payments are only offered when they can cover the whole amount
        val filteredList = arrayListOf<PaymentModel.Payment>()
        // Example: price 500 with account deposits of 300 and 800 available keeps only the 800
        // one; payments of other types, such as card, are kept whatever their amount.
        for (payment in list) {
            if (!depositAvailableTypes.contains(payment.type)
                || payment.availableAmount.toDouble() >= amount.toDouble()
            ) {
                filteredList.add(payment)
            }
        }

        val firstItem = filteredList.firstOrNull()
        // Several usable payments give amount 0 and hasMany true, leaving the choice to the user;
        // exactly one gives its own amount; none gives 0 and a disabled item, with an empty
        // depositId.
        val defaultAmount = if (filteredList.size > 1) 0 else firstItem?.amount ?: 0
        return PaymentFormSelectingVariantViewModel.Item(
            firstItem?.depositId ?: "",
            type,
            filteredList.size > 1,
            defaultAmount,
            filteredList.isNotEmpty()
        )
    }

    private fun getSortOrder(item: PaymentFormSelectingVariantViewModel.Item): Int {
        return typesSortOrderMap.getOrElse(item.type) { Int.MAX_VALUE }
    }

    override fun selectType(type: String) {
        this.selectedType = type

        // Types that are unknown or disabled, such as a deposit type with no deposit covering the
        // price, are ignored.
        val item = viewModelSubject.value.items.firstOrNull { it.type == type && it.enabled }
        if (item == null) return

        val depositType = type == "bonus"
        // A deposit type with several deposits opens the deposit selection screen; its result
        // comes back through selectDepositResultKey to handleSelectionDeposit.
        if (item.hasMany && depositAvailableTypes.contains(item.type)) {
            val nextArgs = PaymentTypeSelectingArgs(args.customerId, resultKey = selectDepositResultKey, isBonus = depositType)
            argsStorage.putArgs(nextArgs)
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToSelectingDeposit(it) } }
                .subscribe(PresenterRxObserver())
        } else {
            // Cash-like types and single-deposit types are selected immediately, and the screen
            // finishes once selection emits.
            paymentLogic.selectPaymentTypeByType(type)
                .doOnNext { finishWithSuccess() }
                .handleThreads()
                .subscribe(PresenterRxObserver())
        }
    }

    /**
     * Only writes a result when the caller supplied a key; the view call goes through
     * handleThreads and runViewAction.
     */
    fun finishWithSuccess() {
        if (!args.resultKey.isBlank()) {
            resultStorage.putResult(args.resultKey, ResultDto.success("success"))
        }

        Observable.just(true)
            .handleThreads()
            .doOnNext { runViewAction { view?.finishWithResult(true) } }
            .subscribe(PresenterRxObserver())
    }

    override fun onViewDetached() {
        super.onViewDetached()
        viewModelSubscription?.unsubscribe()
        viewModelSubscription = null
        resultStorage.unsubscribe(selectDepositResultKey)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The 50 ms debounce merges quick successive updates, such as the isLoading flag followed
        // shortly by the loaded items, into one view refresh.
        viewModelSubscription = viewModelSubject
            .debounce(50, TimeUnit.MILLISECONDS)
            .handleThreads()
            .subscribe { model -> view?.onDataChanged(model) }

        // Registered on each attach and removed in onViewDetached, so deposit results are handled
        // only while a view is attached.
        resultStorage.subscribe(ResultStorage.Handler(selectDepositResultKey, ::handleSelectionDeposit))
    }

    private fun handleSelectionDeposit(data: ResultDto<*>) {
        // Non-success results leave the screen open so the user can choose again.
        if (data.isSuccess()) {
            finishWithSuccess()
        }
    }
}
