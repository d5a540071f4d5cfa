/*
 * Drives a deposit top-up screen. setData reads the stored arguments, sends the customer id as
 * pinnable info, and loads the account and the deposit together and then the club's money format.
 * It merges these into a model held in a BehaviorSubject. An attached view receives model updates
 * after a short debounce, and setAmount edits that same model. selectPayment stores payment
 * arguments and navigates; a successful payment result, arriving under a fixed key that is only
 * subscribed while a view is attached, finishes the screen.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.datasource.ResultStorage
import com.elsanor.mobifitnessdemo.domain.model.entity.PaymentModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.DepositReplenishmentArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.PaymentFormArgsDto
import com.elsanor.mobifitnessdemo.mvp.model.dto.ResultDto
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.AccountDepositReplenishmentPresenter
import com.elsanor.mobifitnessdemo.mvp.view.AccountDepositReplenishmentView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.DepositReplenishmentViewModel
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class AccountDepositReplenishmentPresenterImpl(
        accountLogic: AccountLogic,
        private val depositLogic: DepositLogic,
        private val countryLogic: CountryLogic,
        private val argsStorage: ArgsStorage,
        private val resultStorage: ResultStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<AccountDepositReplenishmentView>(accountLogic), AccountDepositReplenishmentPresenter {

    private val paymentResultKey = "account-deposit-replenishment-payment"

    private var paramId = ""
    private var args = DepositReplenishmentArgs()
    private val modelSubject = BehaviorSubject.create(DepositReplenishmentViewModel.EMPTY)
    private var modelSubscription: Subscription? = null

    override fun setData(data: String) {
        // The same param id is skipped only once a non-empty model exists; if the earlier load
        // failed or left the model empty, it loads again.
        if (paramId == data && !modelSubject.value.isEmpty()) return
        paramId = data
        argsStorage.getArgs(data, DepositReplenishmentArgs())
                .doOnNext {
                    args = it
                    // A blank customer id sends no pinnable info.
                    if (it.customerId.isNotBlank())
                        pinnableInfoSender.put(PinnableInfo("pinnable_account_tiny_info", it.customerId))
                }
                .flatMap { args ->
                    Observable.zip(
                            accountLogic.getSettingsDbFirst(args.customerId),
                            depositLogic.getDeposit(args.depositId, args.customerId)
                    ) { account, deposit -> account.defaultClubId to deposit }
                }
                .flatMap { (clubId, deposit) ->
                    countryLogic.getMoneyFormatForClub(clubId).map { moneyFormat ->
                        modelSubject.value.copy(
                                customerId = args.customerId,
                                clubId = clubId,
                                depositId = deposit.id.ifBlank { args.depositId },
                                depositTitle = deposit.name,
                                moneyFormat = moneyFormat
                        )
                    }
                }
                .doOnNext { modelSubject.onNext(it) }
                .doOnSubscribe { setExecutingRequest(true) }
                .doOnUnsubscribe { setExecutingRequest(false) }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    override fun setAmount(amount: Number) {
        // Amounts are compared as Float, so an Int 100 and a Double 100.0 count as equal and leave
        // the model unchanged.
        if (amount.toFloat() == modelSubject.value.amount.toFloat()) return
        modelSubject.update { it.copy(amount = amount) }
    }

    override fun selectPayment() {
        val model = modelSubject.value
        // Nothing happens while the model does not allow payment.
        if (!model.paymentAllowed) return
        val paymentArgs = PaymentFormArgsDto(
                clubId = model.clubId,
                flow = PaymentModel.Flows.REFILL,
                objectIds = listOf(model.depositId),
                paymentAmount = model.amount,
                customerId = model.customerId,
                resultKey = paymentResultKey
        )
        // putArgs emits the id under which the arguments are stored, and the view navigates with
        // that id.
        argsStorage.putArgs(paymentArgs)
                .handleThreads()
                .doOnNext { runViewAction { view?.navigateToPayment(it) } }
                .subscribe(PresenterRxObserver())
    }

    private fun handlePaymentResult(dto: ResultDto<*>) {
        // Results that are not successful leave the screen open.
        if (!dto.isSuccess()) return
        Observable.just(true)
                .handleThreads()
                .doOnNext { runViewAction { view?.finishWithResult(true) } }
                .subscribe(PresenterRxObserver())
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // The 50 ms debounce collapses bursts, such as quick amount edits, into the last model;
        // the subject replays the current model to each newly attached view.
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
        // Registered on each attach and removed by the same key on detach.
        resultStorage.subscribe(ResultStorage.Handler(paymentResultKey, ::handlePaymentResult))
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
        resultStorage.unsubscribe(paymentResultKey)
    }
}
