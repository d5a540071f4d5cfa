/*
 * Drives the screen where the user picks the deposit a payment is taken from. setData reads the
 * stored args, loads the current payment model and a money format, and writes the result into a
 * BehaviorSubject. selectVariant commits a choice and updates the same subject. The view gets the
 * subject only while it is attached, through a debounced subscription that onViewAttached opens
 * and onViewDetached closes. So setData may run before the view attaches, and the latest model is
 * still delivered.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PaymentLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.AccountPinnedInfoArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentTypeSelectingArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.PaymentFormSelectingDepositPresenter
import com.elsanor.mobifitnessdemo.mvp.view.PaymentFormSelectingDepositView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PaymentFormSelectingDepositViewModel
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class PaymentFormSelectingDepositPresenterImpl(
        accountLogic: AccountLogic,
        private val paymentLogic: PaymentLogic,
        private val countryLogic: CountryLogic,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseAppPresenter<PaymentFormSelectingDepositView>(accountLogic), PaymentFormSelectingDepositPresenter {

    /**
     * Id of the args loaded last; with a non-empty view model it lets a repeated setData for the
     * same id skip the reload.
     */
    private var paramId = ""
    private var args = PaymentTypeSelectingArgs()
    /**
     * The single source of view state; it starts EMPTY, so a new subscriber gets a value at once.
     */
    private val viewModelSubject = BehaviorSubject.create(PaymentFormSelectingDepositViewModel.EMPTY)
    private var viewModelSubscription: Subscription? = null

    override fun setData(data: String) {
        // The data is reloaded when the id changes or when the current model is still empty.
        if (paramId == data && !viewModelSubject.value.isEmpty()) return
        paramId = data
        // The old model is cleared first, so the view never shows the deposits of a previous id
        // while the new ones load.
        viewModelSubject.onNext(PaymentFormSelectingDepositViewModel.EMPTY)

        argsStorage.getArgs(data, PaymentTypeSelectingArgs())
                .doOnNext {
                    args = it
                    // A cancel result is stored up front, so leaving without a choice reports
                    // cancel; selectVariant replaces it with success.
                    if (it.resultKey.isNotBlank()) resultStorage.putResult(it.resultKey, ResultDto.cancel())
                    // When a customer id is given, account info for that customer is pinned with
                    // the shop context.
                    if (it.customerId.isNotBlank())
                        pinnableInfoSender.put(PinnableInfo("pinnable_account_info", AccountPinnedInfoArgs(it.customerId, "shop")))
                }
                .flatMap { paymentLogic.observeModel().first() }
                .flatMap { model ->
                    val moneyFormat = model.selectionProperties.moneyFormat
                    // The model's own money format is used when it is present; only when it is
                    // null is the format fetched for the initial club id.
                    if (moneyFormat != null) Observable.just(model to moneyFormat)
                    else countryLogic.getMoneyFormatForClub(model.initialProperties.clubId).map { model to it }
                }
                .doOnNext { (model, moneyFormat) ->
                    viewModelSubject.update {
                        // An item id passed in the args takes precedence over the deposit already
                        // selected in the payment model.
                        it.copy(
                                selectedId = args.selectedItemId.ifBlank { selectedDepositId(model) },
                                groups = createGroups(model),
                                moneyFormat = moneyFormat
                        )
                    }
                }
                .doOnSubscribe { viewModelSubject.update { it.copy(isLoading = true) } }
                .doOnUnsubscribe { viewModelSubject.update { it.copy(isLoading = false) } }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    /**
     * Bonus payments choose among bonus deposits and all others among account deposits; the
     * selected id and the groups both use this key.
     */
    private val depositType: String
        get() = if (args.isBonus) PaymentModel.PaymentTypes.BONUS else PaymentModel.PaymentTypes.ACCOUNT

    private fun selectedDepositId(model: PaymentModel): String =
            model.selectionMap[depositType]?.depositId.orEmpty()

    private fun createGroups(model: PaymentModel): List<PaymentFormSelectingDepositViewModel.Group> {
        // Entries without a deposit id cannot be selected, so they are dropped.
        val payments = model.selectionProperties.paymentsTypeMap[depositType].orEmpty()
                .filter { it.depositId.isNotBlank() }
        val amount = model.initialProperties.amount.toDouble()
        val isMixed = model.selectionProperties.isMixedEnabled
        // Master deposits form the first group, because descending order puts true before false.
        // The others go under a titled second group. A group appears only if it has entries.
        return payments
                .groupBy { it.isMaster }
                .toSortedMap(compareByDescending { it })
                .map { (isMaster, list) ->
                    PaymentFormSelectingDepositViewModel.Group(
                            id = if (isMaster) "self" else "other",
                            title = if (isMaster) "" else "Другие счета",
                            isSelf = isMaster,
                            items = list.map {
                                val available = it.availableAmount.toDouble()
                                // An item is enabled only when its balance is positive and, unless
                                // mixed payment is allowed, covers the whole amount. Example: with
                                // an amount of 1000, a balance of 600 is enabled only when mixed
                                // payment is on, and a balance of 0 is never enabled.
                                PaymentFormSelectingDepositViewModel.Item(
                                        id = it.depositId,
                                        title = it.name,
                                        balance = it.availableAmount,
                                        enabled = available > 0 && (isMixed || available >= amount)
                                )
                            }
                    )
                }
    }

    override fun selectVariant(variant: String) {
        // Only ids that are in the current groups and enabled are accepted; any other id is
        // ignored without notice.
        val item = viewModelSubject.value.groups.flatMap { it.items }.firstOrNull { it.id == variant }
        if (item == null || !item.enabled) return
        paymentLogic.selectPaymentTypeById(variant)
                .first()
                .handleThreads()
                .doOnNext {
                    // The view model and the stored result change only after the payment logic has
                    // emitted for the selection.
                    viewModelSubject.update { it.copy(selectedId = variant) }
                    if (args.resultKey.isNotBlank()) resultStorage.putResult(args.resultKey, ResultDto.success(variant))
                }
                .subscribe(PresenterRxObserver())
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The debounce merges bursts of updates, such as a loading flag and new data, into one
        // delivery 50 ms after the last one.
        viewModelSubscription = viewModelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Dropping the subscription stops the subject from calling a detached view.
        viewModelSubscription?.unsubscribe()
        viewModelSubscription = null
    }
}
