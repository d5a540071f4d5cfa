/*
 * Presents the course list. loadData watches the courses filter, reloads the courses when a
 * relevant part of the filter changes, and pushes each result to the view as a
 * CourseListViewState. The latest state is kept in a field so that a newly attached view gets it
 * at once. Only one load subscription is kept live, and it is cancelled on reload and on destroy.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseListPresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseListView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseListViewState
import rx.Subscription

class CourseListPresenterImpl(
        accountLogic: AccountLogic,
        private val coursesLogic: CoursesLogic
) : BaseAppPresenter<CourseListView>(accountLogic), CourseListPresenter {

    /**
     * Last state shown; updateState replaces it and onViewAttached replays it, so a reattached
     * view gets it without a reload.
     */
    private var state = CourseListViewState()
    private var subscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        view?.onDataLoaded(state)
    }

    // The courses are filtered by the logic once the filters are applied; reloads on each change of them.
    override fun loadData() {
        subscription?.unsubscribe()
        updateState(state.copy(isLoading = true))
        // Trainers, services, ages, levels and userReserved are blanked before
        // distinctUntilChanged, so a change in those fields alone does not reload. switchMap drops
        // a courses request that is still running when another filter arrives.
        subscription = coursesLogic.observeFilter()
                .map { it.copy(trainers = emptyList(), services = emptyList(), ages = emptyList(), levels = emptyList(), userReserved = emptyList()) }
                .distinctUntilChanged()
                .switchMap { filter -> coursesLogic.getCourses().map { courses -> filter.filtersIsActive to courses } }
                .handleThreads()
                .doOnNext { (isActive, courses) ->
                    updateState(CourseListViewState(items = courses, menuItemIsActive = isActive, isLoading = false))
                }
                .doOnError { updateState(state.copy(isLoading = false)) }
                .subscribe(PresenterRxObserver())
    }

    override fun onCourseSelected(uid: String) {
        coursesLogic.setTargetCourseId(uid)
    }

    private fun updateState(newState: CourseListViewState) {
        state = newState
        runViewAction { view?.onDataLoaded(newState) }
    }

    override fun destroy() {
        super.destroy()
        subscription?.unsubscribe()
    }
}
