/*
 * Drives a visit-history calendar. setData loads the stored ServiceDetailsArgs for an id, loads
 * last visit days only for the MEMBERSHIP service type, and writes a new model into a
 * BehaviorSubject. The view reads that subject through a subscription made on attach and removed
 * on detach. Because the subject keeps its latest model, a view that attaches again gets the
 * current state without another load.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.datasource.ArgsStorage
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.update
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ServiceDetailsArgs
import com.elsanor.mobifitnessdemo.mvp.presenter.VisitHistoryCalendarPresenter
import com.elsanor.mobifitnessdemo.mvp.view.VisitHistoryCalendarView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.VisitHistoryCalendarViewModel
import org.joda.time.DateTime
import rx.Observable
import rx.Subscription
import rx.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class VisitHistoryCalendarPresenterImpl(
        accountLogic: AccountLogic,
        private val purchaseLogic: PurchaseLogic,
        private val argsStorage: ArgsStorage) : BaseAppPresenter<VisitHistoryCalendarView>(accountLogic), VisitHistoryCalendarPresenter {

    /**
     * Non-null only between onViewAttached and onViewDetached.
     */
    private var modelSubscription: Subscription? = null

    /**
     * Starts with EMPTY, so a view that attaches before any data has loaded still receives a
     * model.
     */
    private val modelSubject = BehaviorSubject.create(VisitHistoryCalendarViewModel.EMPTY)

    private var paramId = ""

    private var args = ServiceDetailsArgs()

    override fun onViewDetached() {
        super.onViewDetached()
        modelSubscription?.unsubscribe()
        modelSubscription = null
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // With the 50 ms debounce, an EMPTY reset quickly followed by the loaded model reaches the
        // view only as the loaded model.
        modelSubscription = modelSubject
                .debounce(50, TimeUnit.MILLISECONDS)
                .handleThreads()
                .subscribe { model ->
                    view?.onDataLoaded(model)
                }
    }

    override fun setData(paramId: String) {
        // The model resets to EMPTY only when the id changes; calling again with the same id keeps
        // showing the old model while it reloads.
        if (this.paramId != paramId) {
            this.paramId = paramId
            modelSubject.onNext(VisitHistoryCalendarViewModel.EMPTY)
        }

        // args must be assigned before loadLastVisitDays runs, because isMembership reads it.
        argsStorage.getArgs(paramId, ServiceDetailsArgs())
                .doOnNext { args = it }
                .flatMap { loadLastVisitDays() }
                .doOnNext { updateViewModel(it) }
                .handleThreads()
                .subscribe(PresenterRxObserver())
    }

    private fun loadLastVisitDays(): Observable<List<DateTime>> {
        // For any other service type an empty list is used, and updateViewModel then hides the
        // calendar.
        return if (isMembership()) {
            purchaseLogic.getLastVisitDays(args.customerId)
        } else {
            Observable.just(emptyList())
        }
    }

    private fun isMembership() = args.serviceType == "MEMBERSHIP"

    private fun updateViewModel(days: List<DateTime>) {
        modelSubject.update { model ->
            val isMembership = isMembership()
            // The minimum is the start of the earliest visit day, or the start of today when there
            // are no days.
            val minDate = (days.minOrNull() ?: DateTime.now()).withTimeAtStartOfDay()
            // Start of tomorrow minus one minute, that is 23:59 today. For example, at 15:30 the
            // result is 23:59 of the same day.
            val maxDate = DateTime.now().plusDays(1).withTimeAtStartOfDay().minusMinutes(1)

            model.copy(
                    isVisible = isMembership,
                    minDate = minDate,
                    maxDate = maxDate,
                    eventDays = days
            )
        }
    }
}
