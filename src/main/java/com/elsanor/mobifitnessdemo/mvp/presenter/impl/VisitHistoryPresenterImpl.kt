/*
 * Pages through a customer's visit history. setData resolves the stored arguments for the screen
 * id, publishes the customer id, looks up the default club's time zone, then loads the first page.
 * Later loadData calls either refresh from page one or append the next page of pageSize records.
 * loadingState blocks overlapping loads and stops paging after a short page. The model lives in a
 * BehaviorSubject whose emissions reach the view through a 50 ms debounce, so a burst of updates
 * arrives as one.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.Club
import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ClubLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseBlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.PageLoadable
import com.elsanor.mobifitnessdemo.mvp.model.dto.VisitHistoryArgs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.VisitHistoryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.VisitHistoryView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VisitHistoryViewModel
import org.joda.time.DateTimeZone
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class VisitHistoryPresenterImpl(
        accountLogic: AccountLogic,
        private val purchaseLogic: PurchaseLogic,
        private val clubLogic: ClubLogic,
        private val argsStorage: ArgsStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<VisitHistoryView>(accountLogic), VisitHistoryPresenter {

    /**
     * A page shorter than this marks the history complete: 20 requested and 12 returned means
     * finished.
     */
    private val pageSize = 20L
    private var paramId = ""
    private var args = VisitHistoryArgs()
    /**
     * Null when the club can't be loaded; it is passed into the first-page model.
     */
    private var timeZone: DateTimeZone? = null
    private val modelSubject = BehaviorSubject.create(VisitHistoryViewModel.EMPTY)
    private var modelSubscription: Subscription? = null
    private val model: VisitHistoryViewModel get() = modelSubject.value

    // 0 - loading, 1 - idle, 2 - error, 3 - finished
    @PageLoadable.LoadingState
    private var loadingState = 1

    override fun getLoadingState(): Int = loadingState

    private fun updateLoadingState(@PageLoadable.LoadingState state: Int) {
        loadingState = state
        // Only the error state asks the view to refresh its footer directly.
        if (state == 2) {
            runViewAction { view?.updateFooterState() }
        }
    }

    override fun setData(data: String) {
        // The same id with data loaded skips everything; the same id with an empty model loads
        // again.
        if (paramId == data && !model.isEmpty) return
        paramId = data
        // Model and state are reset before the asynchronous lookup, so the previous screen's
        // records don't show; setting the field directly calls nothing on the view.
        modelSubject.onNext(VisitHistoryViewModel.EMPTY)
        loadingState = 1
        // A failed club lookup or a non-numeric club id yields a null club, so the history still
        // loads. loadData(true) runs only on completion, after the time zone is set; an error
        // earlier in the chain skips it.
        argsStorage.getArgs(data, VisitHistoryArgs())
                .doOnNext {
                    args = it
                    if (it.customerId.isNotBlank())
                        pinnableInfoSender.put(PinnableInfo("pinnable_account_tiny_info", it.customerId))
                }
                .flatMap { accountLogic.getSettingsDbFirst(args.customerId) }
                .flatMap { clubLogic.getClubFromDb(it.defaultClubId.toLongOrNull()).map<Club?> { club -> club }.onErrorReturn { null } }
                .doOnNext { timeZone = it?.dateTimeZone }
                .handleThreads()
                .doOnCompleted { loadData(true) }
                .subscribe(PresenterRxObserver())
    }

    override fun loadData(refresh: Boolean) {
        // Returns while loading, and when finished unless refreshing: state 3 with refresh true
        // still reloads.
        if (loadingState == 0 || loadingState == 3 && !refresh) return
        updateLoadingState(0)
        // An empty model always loads page one, even without refresh.
        if (refresh || model.isEmpty) loadFirstPage() else loadNextPage()
    }

    private fun loadFirstPage() {
        // The service title is "" when there is no service id or its lookup fails.
        val service = if (args.serviceId.isBlank()) Observable.just("")
        else purchaseLogic.getActiveServiceById(args.customerId, args.serviceId).map { it.title }.onErrorReturn { "" }
        // The first page is requested with no server-time anchor, as page 1.
        Observable.zip(
                service,
                purchaseLogic.getVisitHistory(args.customerId, args.serviceId.takeIf { it.isNotBlank() }, null, 1, pageSize)
        ) { title, items ->
            VisitHistoryViewModel(args.serviceId, title, timeZone, items, pageSize > items.size)
        }
                .handleThreads()
                .doOnNext {
                    modelSubject.onNext(it)
                    // A short page means finished; on error the state becomes error if records are
                    // already shown and finished if none are.
                    updateLoadingState(if (it.isComplete) 3 else 1)
                }
                .doOnError { updateLoadingState(if (!model.isEmpty) 2 else 3) }
                .subscribe(PresenterRxObserver())
    }

    private fun loadNextPage() {
        // The same model object is appended to and emitted again; the request uses its
        // firstRecordServerTime and pageCount + 1, so after two pages it asks for page 3.
        val current = model
        purchaseLogic.getVisitHistory(args.customerId, args.serviceId.takeIf { it.isNotBlank() },
                current.firstRecordServerTime, current.pageCount + 1, pageSize)
                .handleThreads()
                .doOnNext {
                    current.appendHistory(it, pageSize > it.size)
                    modelSubject.onNext(current)
                    updateLoadingState(if (current.isComplete) 3 else 1)
                }
                .doOnError { updateLoadingState(2) }
                .subscribe(PresenterRxObserver())
    }

    override fun onViewAttached() {
        super.onViewAttached()
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { view?.onDataLoaded(it) }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }
}
