/*
 * Shows a checklist of course levels and keeps its selection in step with the stored course
 * filter. On attach, a subscription forwards each state from the behavior subject to the view on
 * the main thread, and loadData combines the recent filter with the level list into a fresh state
 * pushed into that subject. The toggle handlers read the subject's current value, push a copy with
 * a changed selection, then pass the new id list to coursesLogic.setFilter under the LEVEL
 * property. Detaching cancels both subscriptions, so the next attach subscribes again and reloads.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.CoursesFilter
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.CourseFilterProperty
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFilterLevelPresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFilterLevelView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFilterLevelViewState
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func2
import rx.subjects.BehaviorSubject

class CourseFilterLevelPresenterImpl(accountLogic: AccountLogic,
                                     private val coursesLogic: CoursesLogic)
    : BaseAppPresenter<CourseFilterLevelView>(accountLogic), CourseFilterLevelPresenter {
    private var viewSubjectSub: Subscription? = null
    /**
     * Seeded with an empty default state, so value is available even before data arrives and a new
     * subscriber receives the latest state at once.
     */
    private val viewSubject = BehaviorSubject.create<CourseFilterLevelViewState>(CourseFilterLevelViewState())

    var subscription: Subscription? = null

    override fun onViewAttached() {
        super.onViewAttached()

        // onBackpressureLatest drops intermediate states if the view falls behind, keeping only
        // the newest one.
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
        // Prevents a second combined subscription while one is active; once onViewDetached has
        // unsubscribed, this check passes and data loads again.
        if (subscription != null && !subscription!!.isUnsubscribed) {
            return
        }

        val recentFilter = coursesLogic.getRecentFilter()
        val levelsFilter = coursesLogic.getLevelsFilter()

        // combineLatest emits only after both sources have emitted, then again whenever either one
        // changes, rebuilding the whole state from the latest pair each time.
        subscription = Observable.combineLatest(recentFilter, levelsFilter,
            Func2 { fil: CoursesFilter, les: List<CoursesFilter.Level> ->
                val levels = les.sortedBy { l -> l.title }
                val filters = fil.filteredLevels
                createViewState(levels, filters)
            })
            .doOnNext {
                viewSubject.onNext(it)
            }
            .subscribe(PresenterRxObserver())
    }


    override fun onAllItemsToggled() {
        val viewState = viewSubject.value
        // With levels a, b and c and a state reporting all selected, the result is empty;
        // otherwise it is {a, b, c}.
        val newSelectedItems =
            if (viewState.isAllSelected()) emptySet<String>()
            else viewState.levels.asSequence().map { s -> s.id }.toSet()

        viewSubject.onNext(viewState.copy(selectedItems = newSelectedItems))

        coursesLogic.setFilter(CourseFilterProperty.LEVEL, newSelectedItems.toList())
    }

    override fun onItemToggled(id: String) {
        // An empty id stands for the "all" entry and is handed to onAllItemsToggled.
        if (id == "") {
            onAllItemsToggled()
            return
        }

        val viewState = viewSubject.value
        // With {a, b} selected, toggling b gives {a} and toggling c gives {a, b, c}.
        val newSelectedItems =
            if (viewState.selectedItems.contains(id)) viewState.selectedItems.minus(id)
            else viewState.selectedItems.plus(id)

        val newState = viewState.copy(selectedItems = newSelectedItems)
        viewSubject.onNext(newState)

        coursesLogic.setFilter(CourseFilterProperty.LEVEL, newSelectedItems.toList())
    }

    private fun createViewState(levels: List<CoursesFilter.Level>,
                                filteredLevels: List<CoursesFilter.Level>): CourseFilterLevelViewState {

        fun createRentItemViewState(level: CoursesFilter.Level): CourseFilterLevelViewState.Item {
            return CourseFilterLevelViewState.Item(
                id = level.id,
                title = level.title,
                source = level)
        }

        val levels = levels.map(::createRentItemViewState)

        // Selection is taken from the ids of the filter's levels, independent of which levels are
        // in the list.
        return CourseFilterLevelViewState(
            levels = levels,
            selectedItems = filteredLevels.asSequence().map { s -> s.id }.toSet())
    }
}
