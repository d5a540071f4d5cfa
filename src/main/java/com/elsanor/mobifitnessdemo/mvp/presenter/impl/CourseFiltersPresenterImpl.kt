/*
 * Drives the course filter screen. loadData subscribes to the filter kept in CoursesLogic and
 * turns each emitted filter into a CourseFiltersListViewState for the view. The clear, enable and
 * apply calls only forward to CoursesLogic; the view changes only through what observeFilter emits
 * afterwards. The subscription lives from loadData until the view is detached.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.CoursesFilter
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.CourseFilterProperty
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFiltersPresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFiltersView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFiltersListViewState
import rx.Subscription

class CourseFiltersPresenterImpl(
        accountLogic: AccountLogic,
        private val coursesLogic: CoursesLogic
) : BaseAppPresenter<CourseFiltersView>(accountLogic), CourseFiltersPresenter {

    private var subscription: Subscription? = null

    override fun loadData() {
        // Drops the previous subscription, so repeated calls leave a single stream updating the
        // view.
        subscription?.unsubscribe()
        // The subscription is made with lambdas, so errors are passed by hand to a fresh
        // PresenterRxObserver.
        subscription = coursesLogic.observeFilter()
                .map(::createViewState)
                .handleThreads()
                .subscribe({ state -> runViewAction { view?.onDataLoaded(state) } }, { PresenterRxObserver<Any>().onError(it) })
    }

    // Each property shows the values chosen for it, none when nothing is chosen.
    internal fun createViewState(filter: CoursesFilter) = CourseFiltersListViewState(
            trainers = filter.filteredTrainers.takeIf { it.isNotEmpty() },
            services = filter.filteredServices.takeIf { it.isNotEmpty() },
            ages = filter.filteredAges.takeIf { it.isNotEmpty() },
            levels = filter.filteredLevels.takeIf { it.isNotEmpty() },
            isUserFilterChecked = filter.filteredUserReserves.isNotEmpty() || filter.isUserFilterChecked
    )

    override fun openFilterData(property: CourseFilterProperty) {
        runViewAction { view?.navigateToFilterData(property) }
    }

    override fun clearFilterData(property: CourseFilterProperty) {
        coursesLogic.clearFilter(property)
    }

    override fun clearAllFiltersData() {
        coursesLogic.clearAllFilters()
    }

    override fun setFilterEnabled(enabled: Boolean) {
        coursesLogic.setFilterEnabled(enabled)
    }

    override fun applyFilters() {
        coursesLogic.applyFilters()
        // Navigation is called right after applyFilters, without waiting on anything from
        // CoursesLogic.
        runViewAction { view?.navigateToCourseList() }
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // After detach no emission reaches the view; loadData has to run again to resubscribe.
        subscription?.unsubscribe()
        subscription = null
    }
}
