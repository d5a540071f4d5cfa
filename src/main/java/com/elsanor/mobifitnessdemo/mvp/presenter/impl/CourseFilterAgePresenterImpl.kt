/*
 * Drives the course age filter screen. On attach it combines the stored recent filter with the
 * available ages, sorted by title, into a view state held in a behavior subject. The view observes
 * that subject on the main thread. Toggling one age or all ages updates that state directly and
 * writes the new selection back through the courses logic as the age filter.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.CoursesFilter
import com.elsanor.mobifitnessdemo.database.CoursesFilter.Age
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.CourseFilterProperty
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFilterAgePresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFilterAgeView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFilterAgeViewState

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject

class CourseFilterAgePresenterImpl(
    accountLogic: AccountLogic,
    private val coursesLogic: CoursesLogic
) : BaseAppPresenter<CourseFilterAgeView>(accountLogic), CourseFilterAgePresenter {

    /**
     * Holds the current state; the toggle handlers read its value, which always exists because the
     * subject starts with an empty state.
     */
    private val viewSubject = BehaviorSubject.create<CourseFilterAgeViewState>(CourseFilterAgeViewState())
    private var viewSubjectSub: Subscription? = null
    var subscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()
        viewSubjectSub = viewSubject.onBackpressureLatest().observeOn(AndroidSchedulers.mainThread()).subscribe {
            view?.onDataLoaded(it)
        }
        // Called on every attach; the guard in loadData prevents a second combined subscription
        // while one is still active.
        loadData()
    }

    override fun onViewDetached() {
        super.onViewDetached()
        viewSubjectSub?.unsubscribe()
        // After unsubscribing, isUnsubscribed is true, so the next attach restarts loading.
        subscription?.unsubscribe()
    }

    private fun loadData() {
        if (subscription == null || subscription!!.isUnsubscribed) {
            val filterStream = coursesLogic.getRecentFilter()
            val ageStream = coursesLogic.getAgesFilter()
            // combineLatest emits again whenever either stream emits, rebuilding the whole state,
            // including the selection, each time.
            subscription = Observable.combineLatest(filterStream, ageStream) { stored: CoursesFilter, ages: List<Age> ->
                val sortedAges = ages.sortedBy { it.title }
                createViewState(sortedAges, stored.filteredAges)
            }.doOnNext { viewSubject.onNext(it) }.subscribe(PresenterRxObserver())
        }
    }

    override fun onAllItemsToggled() {
        val state = viewSubject.value
        // If every age is selected, the selection is cleared; otherwise every age id is selected,
        // so 2 of 3 selected becomes all 3.
        val newSelection = if (state.isAllSelected()) {
            emptySet()
        } else {
            state.ages.map { it.id }.toSet()
        }
        viewSubject.onNext(state.copy(selectedItems = newSelection))
        coursesLogic.setFilter(CourseFilterProperty.AGE, newSelection.toList())
    }

    override fun onItemToggled(id: String) {
        // An empty id is handled as the all-items toggle.
        if (id == "") return onAllItemsToggled()
        val state = viewSubject.value
        val selection = state.selectedItems
        // True when this one id is already selected; it is then removed, otherwise added.
        val allSelected = selection.contains(id)
        val newSelection = if (allSelected) {
            selection.minus(id)
        } else {
            selection.plus(id)
        }
        viewSubject.onNext(state.copy(selectedItems = newSelection))
        coursesLogic.setFilter(CourseFilterProperty.AGE, newSelection.toList())
    }

    private fun createViewState(allAges: List<Age>, filteredAges: List<Age>): CourseFilterAgeViewState {
        val ageItems = allAges.map { createRentItemViewState(it) }
        // The selection is the set of stored filter age ids, so duplicate ids collapse into one.
        val filterAgeIds = filteredAges.map { it.id }.toSet()
        return CourseFilterAgeViewState(ageItems, filterAgeIds)
    }

    private fun createRentItemViewState(age: Age) =
            CourseFilterAgeViewState.Item(age.id, age.title, age)

}
