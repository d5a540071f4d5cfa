/*
 * Drives a service checklist whose selection mirrors the SERVICE part of the stored course filter.
 * While a view is attached, every state placed in the behavior subject reaches the view on the
 * main thread. loadData merges the recent filter and the service list into that subject, and each
 * toggle first updates the subject's current state and then writes the selected ids through
 * coursesLogic.setFilter. onViewDetached ends both subscriptions, and the next onViewAttached
 * starts them over.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.CoursesFilter
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.CourseFilterProperty
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFilterServicePresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFilterServiceView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFilterServiceViewState
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.subjects.BehaviorSubject

class CourseFilterServicePresenterImpl(accountLogic: AccountLogic,
                                       private val coursesLogic: CoursesLogic)
    : BaseAppPresenter<CourseFilterServiceView>(accountLogic), CourseFilterServicePresenter {
    private var viewSubjectSub: Subscription? = null
    /**
     * The default initial state gives toggles a value to copy from even if no data has loaded yet.
     */
    private val viewSubject = BehaviorSubject.create<CourseFilterServiceViewState>(CourseFilterServiceViewState())

    var subscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()

        // Only the newest state is kept under backpressure, so a slow view skips stale selections.
        viewSubjectSub = viewSubject.onBackpressureLatest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                view?.onDataLoaded(it)
            }

        loadData()
    }

    override fun onViewDetached() {
        super.onViewDetached()
        viewSubjectSub?.unsubscribe()

        subscription?.unsubscribe()
    }

    private fun loadData() {
        // Skips reloading while an earlier combined subscription is still live.
        if (subscription != null && !subscription!!.isUnsubscribed) {
            return
        }

        // Nothing is emitted until both the filter and the service list have produced a value;
        // after that, every change to either source yields a complete new state.
        subscription = Observable.combineLatest(
                coursesLogic.getRecentFilter(),
                coursesLogic.getServicesFilter(),
            Func2 { fil: CoursesFilter, les: List<CoursesFilter.Service> ->
                val services = les.sortedBy { l -> l.title }
                val filters = fil.filteredServices
                createViewState(services, filters)
            })
            .doOnNext {
                viewSubject.onNext(it)
            }
            .subscribe(PresenterRxObserver())
    }


    override fun onAllItemsToggled() {
        val viewState = viewSubject.value
        // For services x and y, a state that reports all selected turns into an empty selection;
        // any other state turns into {x, y}.
        val newSelectedItems =
            if (viewState.isAllSelected) emptySet<String>()
            else viewState.services.asSequence().map { s -> s.id }.toSet()

        viewSubject.onNext(viewState.copy(selectedItems = newSelectedItems))

        coursesLogic.setFilter(CourseFilterProperty.SERVICE, newSelectedItems.toList())
    }

    override fun onItemToggled(id: String) {
        // The empty id marks the "all" row.
        if (id == "") {
            onAllItemsToggled()
            return
        }

        val viewState = viewSubject.value
        val newSelectedItems =
            if (viewState.selectedItems.contains(id)) viewState.selectedItems.minus(id)
            else viewState.selectedItems.plus(id)

        val newState = viewState.copy(selectedItems = newSelectedItems)
        viewSubject.onNext(newState)

        coursesLogic.setFilter(CourseFilterProperty.SERVICE, newSelectedItems.toList())
    }

    private fun createViewState(services: List<CoursesFilter.Service>,
                                filteredLevels: List<CoursesFilter.Service>): CourseFilterServiceViewState {

        fun createRentItemViewState(service: CoursesFilter.Service): CourseFilterServiceViewState.Item {
            return CourseFilterServiceViewState.Item(
                id = service.id,
                title = service.title,
                source = service)
        }

        val services = services.map(::createRentItemViewState)

        return CourseFilterServiceViewState(
            services = services,
            selectedItems = filteredLevels.asSequence().map { s -> s.id }.toSet())
    }
}
