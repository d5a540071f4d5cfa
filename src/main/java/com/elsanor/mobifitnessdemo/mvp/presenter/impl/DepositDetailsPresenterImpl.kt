/*
 * Drives the deposit details screen, which shows a deposit's balance and a paged history list.
 * setData resolves the stored screen args, the customer's account settings and the default club's
 * time zone, and then starts a full reload. loadAccountDetails builds a fresh view model from the
 * deposit, the first history page and the money format, and loadNextPage appends later pages to
 * it. Each model goes into modelSubject, the single shared state, which an attached view observes
 * with a short debounce. loadingState guards loadData against overlapping or pointless requests.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.DepositHistoryItem
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountDeposit
import com.elsanor.mobifitnessdemo.domain.model.dto.AccountSettings
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CountryLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.DepositLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.preferences.CustomerProperties
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.PageLoadable
import com.elsanor.mobifitnessdemo.mvp.model.DepositDetailsViewModel
import com.elsanor.mobifitnessdemo.mvp.model.dto.DepositDetailsArgs
import com.elsanor.mobifitnessdemo.mvp.model.dto.DepositReplenishmentArgs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.DepositDetailsPresenter
import com.elsanor.mobifitnessdemo.mvp.view.DepositDetailsView
import org.joda.time.DateTimeZone
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class DepositDetailsPresenterImpl(
        accountLogic: AccountLogic,
        private val countryLogic: CountryLogic,
        private val clubLogic: ClubLogic,
        private val depositLogic: DepositLogic,
        private val franchisePrefs: FranchisePrefs,
        private val customerProperties: CustomerProperties,
        private val argsStorage: ArgsStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<DepositDetailsView>(accountLogic), DepositDetailsPresenter {

    /**
     * Exists only while a view is attached; onViewDetached disposes it so models stop reaching a
     * detached view.
     */
    private var modelSubscription: Subscription? = null
    /**
     * Taken from the default club in setData and copied into every model built afterwards; it
     * stays null until the club lookup emits.
     */
    private var timeZone: DateTimeZone? = null
    /**
     * Key into argsStorage. Passing a different key to setData resets args and the model.
     */
    private var paramId = ""
    private var args = DepositDetailsArgs.EMPTY
    private var account = AccountSettings.newInstance()
    /**
     * Reads the subject's latest value, which starts as DepositDetailsViewModel.EMPTY rather than
     * null.
     */
    private val model: DepositDetailsViewModel
        get() = modelSubject.value
    private val modelSubject = BehaviorSubject.create<DepositDetailsViewModel>(DepositDetailsViewModel.EMPTY)
    private var todayLabel: String = ""
    private var yesterdayLabel: String = ""

    override val pageSize: Long
        get() = 20L

    /**
     * One past the model's pageCount. The first page is always requested as index 1 by
     * loadAccountDetails.
     */
    override val nextPageIndex: Int
        get() = model.pageCount + 1

    // 0 - loading, 1 - idle, 2 - error, 3 - finished
    @PageLoadable.LoadingState
    override var loadingState = 1
        private set

    /**
     * The model stays in the BehaviorSubject, so reattaching replays the latest one to the new
     * view.
     */
    public override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    /**
     * The labels are read before subscribing so later models carry them. The 50 ms debounce
     * collapses quick bursts, such as an EMPTY reset followed by loaded data, into the last model.
     */
    public override fun onViewAttached() {
        super.onViewAttached()
        todayLabel = view?.getTodayTitle() ?: ""
        yesterdayLabel = view?.getYesterdayTitle() ?: ""
        modelSubscription = modelSubject
                .debounce(50L, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { model -> view?.onDataLoaded(model) }
    }

    /**
     * Calling again with the same key keeps the current model visible while data reloads.
     */
    public override fun setData(paramId: String) {
        if (this.paramId != paramId) {
            this.paramId = paramId
            this.args = DepositDetailsArgs()
            modelSubject.onNext(DepositDetailsViewModel.EMPTY)
        }
        argsStorage.getArgs(paramId, DepositDetailsArgs())
                .doOnNext { args = it }
                .flatMap { accountLogic.getSettingsDbFirst(args.customerId) }
                .doOnNext { account = it }
                .flatMap { clubLogic.getClubFromDb(account.defaultClubId.toLongOrNull()) }
                .doOnNext { timeZone = it.dateTimeZone }
                .map { true }
                .doOnNext { putCustomerInfo() }
                .handleThreads()
                .doOnCompleted { loadData(true) }
                .subscribe(PresenterRxObserver())
    }

    private fun putCustomerInfo() {
        // A blank customer id publishes nothing.
        if (args.customerId.isNotBlank()) {
            pinnableInfoSender.put(PinnableInfo("pinnable_account_tiny_info", args.customerId))
        }
    }

    override fun updateLoadingState(@PageLoadable.LoadingState loadingState: Int) {
        this.loadingState = loadingState
        // Only the error state asks the view to redraw its list footer.
        if (loadingState == 2) {
            view?.updateFooterState()
        }
    }

    override fun loadData(refresh: Boolean) {
        // A load already running blocks every call. The finished state blocks paging but not a
        // refresh: with state 3, loadData(false) returns, while loadData(true) reloads from page
        // 1.
        if (loadingState == 0
                || loadingState == 3 && !refresh) {
            return
        }
        updateLoadingState(0)
        if (!model.isEmpty() && !refresh) {
            loadNextPage()
        } else {
            loadAccountDetails()
        }
    }

    private fun loadAccountDetails() {
        // With history disabled, an empty list goes to createViewModel, so the isComplete flag it
        // passes is true (20 > 0).
        val historyObservable = if (customerProperties.isDepositHistoryEnabled) {
            depositLogic.getHistoryForDeposit(
                    args.depositId, getLoadingFromTimestamp(true),
                    1, pageSize, args.customerId)
        } else {
            Observable.just(emptyList<DepositHistoryItem>())
        }
        // zip waits for all three sources, and an error from any of them fails the whole load. The
        // error becomes state 2 if a model with data is already shown, or 3 if it is empty.
        Observable.zip(depositLogic.getDeposit(args.depositId, args.customerId),
                historyObservable,
                countryLogic.getMoneyFormatForClub(account.defaultClubId),
                ::createViewModel)
                .doOnNext(modelSubject::onNext)
                .map { true }
                .handleThreads()
                .doOnNext { updateLoadingState(if (model.isComplete) 3 else 1) }
                .doOnError { updateLoadingState(if (!model.isEmpty()) 2 else 3) }
                .subscribe(PresenterRxObserver())
    }

    fun createViewModel(deposit: AccountDeposit, history: List<DepositHistoryItem>,
                        moneyFormat: MoneyFormat?): DepositDetailsViewModel {
        // A page shorter than pageSize means there is nothing more to fetch: 19 items is complete,
        // while exactly 20 is not.
        val isComplete = pageSize > history.size
        return DepositDetailsViewModel(
                title = deposit.name,
                balance = deposit.balance,
                type = deposit.type,
                moneyFormat = moneyFormat,
                today = todayLabel,
                yesterday = yesterdayLabel,
                timeZone = timeZone,
                isReplenishmentEnabled = !deposit.entityId.isBlank()
                        && deposit.type == "regular"
                        && franchisePrefs.features.isPaymentsEnabled)
                .appendHistory(history, isComplete)
    }

    /**
     * Pages are anchored to the first record's server time, so later pages line up with the first
     * one. The new items are appended to whatever model is current when the page arrives.
     */
    private fun loadNextPage() {
        depositLogic.getHistoryForDeposit(
                args.depositId, getLoadingFromTimestamp(false),
                nextPageIndex, pageSize, args.customerId)
                .map { model.appendHistory(it, pageSize > it.size) }
                .doOnNext(modelSubject::onNext)
                .map { true }
                .handleThreads()
                .doOnNext {
                    updateLoadingState(
                            when {
                                model.isEmpty() -> 3
                                model.isComplete -> 3
                                else -> 1
                            })
                }
                .doOnError { updateLoadingState(2) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Null means no anchor, which is used on a refresh or while the model is empty.
     */
    override fun getLoadingFromTimestamp(refresh: Boolean) = if (model.isEmpty() || refresh) {
        null
    } else {
        model.firstRecordServerTime
    }

    /**
     * The stored args' key from putArgs is handed to the view for navigation.
     */
    override fun selectDepositReplenishment() {
        argsStorage.putArgs(DepositReplenishmentArgs(customerId = args.customerId, depositId = args.depositId))
                .handleThreads()
                .doOnNext { view?.navigateToDepositReplenishment(it) }
                .subscribe(PresenterRxObserver())
    }
}
