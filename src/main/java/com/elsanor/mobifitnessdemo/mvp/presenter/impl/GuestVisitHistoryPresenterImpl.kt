/*
 * Shows a customer's guest visit history page by page. setData reads the args stored under a key
 * and pins the customer's info when a customer id is given. It then finds the time zone of the
 * customer's default club and loads the first page. loadData and getLoadingFromTimestamp drive the
 * paging, keeping loadedPages and loadingState in step. Models go through a BehaviorSubject that
 * the attached view reads with a short debounce.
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
import com.elsanor.mobifitnessdemo.mvp.model.GuestVisitViewModel
import com.elsanor.mobifitnessdemo.mvp.model.dto.GuestVisitHistoryArgs
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfo
import com.elsanor.mobifitnessdemo.mvp.pinnable.PinnableInfoSender
import com.elsanor.mobifitnessdemo.mvp.presenter.GuestVisitHistoryPresenter
import com.elsanor.mobifitnessdemo.mvp.view.GuestVisitHistoryView
import org.joda.time.DateTimeZone
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class GuestVisitHistoryPresenterImpl(
        accountLogic: AccountLogic,
        private val clubLogic: ClubLogic,
        private val purchaseLogic: PurchaseLogic,
        private val argsStorage: ArgsStorage,
        private val pinnableInfoSender: PinnableInfoSender
) : BaseBlockingPresenter<GuestVisitHistoryView>(accountLogic), GuestVisitHistoryPresenter {

    private var paramId = ""
    private var args = GuestVisitHistoryArgs()
    private var timeZone: DateTimeZone? = null
    private var loadedPages = 0
    private val modelSubject = BehaviorSubject.create(GuestVisitViewModel.EMPTY)
    private var modelSubscription: Subscription? = null
    /**
     * Always the subject's latest value, so appends and emptiness checks act on what was last
     * emitted.
     */
    private val model: GuestVisitViewModel get() = modelSubject.value

    override val pageSize: Long
        get() = 20L

    override val nextPageIndex: Int
        get() = loadedPages + 1

    // 0 - loading, 1 - idle, 2 - error, 3 - finished
    @PageLoadable.LoadingState
    override var loadingState = 1
        private set

    override fun updateLoadingState(@PageLoadable.LoadingState loadingState: Int) {
        this.loadingState = loadingState
        // Only the error state asks the view to redraw its footer.
        if (loadingState == 2) {
            runViewAction { view?.updateFooterState() }
        }
    }

    override fun setData(data: String) {
        // Reloading is skipped for the same key once visits are shown; otherwise paging starts
        // over from an empty model.
        if (paramId == data && !model.isEmpty()) return
        paramId = data
        loadedPages = 0
        loadingState = 1
        modelSubject.onNext(GuestVisitViewModel.EMPTY)
        // A club that can't be loaded leaves timeZone null. The first page is loaded only when
        // this chain completes, not when it fails.
        argsStorage.getArgs(data, GuestVisitHistoryArgs())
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
        // && binds tighter than ||, so this returns while a load runs, and after state 3 unless
        // refresh is true.
        if (loadingState == 0 || loadingState == 3 && !refresh) return
        updateLoadingState(0)
        // A non-refresh call on an empty model also starts at page 1 with no timestamp. On error
        // an empty first page is marked finished; any other failure sets the error state.
        val firstPage = refresh || model.isEmpty()
        val page = if (firstPage) 1 else nextPageIndex
        purchaseLogic.getGuestVisitHistory(args.customerId, args.serviceId.takeIf { it.isNotBlank() },
                getLoadingFromTimestamp(firstPage), page, pageSize)
                .handleThreads()
                .doOnNext { items ->
                    val isComplete = pageSize > items.size
                    // A page shorter than pageSize ends the list: with 20 per page, 12 items mark
                    // it complete and set state 3, while 20 items leave it idle for page
                    // loadedPages + 1. Later pages are appended into the same model object before
                    // it is emitted again.
                    val newModel = if (firstPage) GuestVisitViewModel(items, isComplete, timeZone)
                    else model.apply { appendHistory(items, isComplete) }
                    loadedPages = page
                    modelSubject.onNext(newModel)
                    updateLoadingState(if (isComplete) 3 else 1)
                }
                .doOnError { updateLoadingState(if (firstPage && model.isEmpty()) 3 else 2) }
                .subscribe(PresenterRxObserver())
    }

    /**
     * Later pages pass the server time of the first loaded record; the first page passes null.
     */
    override fun getLoadingFromTimestamp(refresh: Boolean): String? =
            if (refresh || model.isEmpty()) null else model.firstRecordServerTime

    override fun onViewAttached() {
        super.onViewAttached()
        // The 50 ms debounce passes only the last of several models emitted close together, such
        // as the empty model from setData followed soon by a loaded page.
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
