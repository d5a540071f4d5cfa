/*
 * Drives the trainer filter screen by merging the saved course filter with the trainer list into
 * one view state, which is kept in a replaying subject. Attaching subscribes the view to that
 * subject on the main thread and then loads. Detaching drops both subscriptions, so the next
 * attach reloads. Toggle handlers push an updated copy of the current state at once and then
 * persist the new selection.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.database.CoursesFilter
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.CoursesLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.CourseFilterProperty
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.presenter.CourseFilterTrainerPresenter
import com.elsanor.mobifitnessdemo.mvp.view.CourseFilterTrainerView
import com.elsanor.mobifitnessdemo.mvp.viewstate.CourseFilterTrainerViewState
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject

class CourseFilterTrainerPresenterImpl(
        accountLogic: AccountLogic,
        private val coursesLogic: CoursesLogic
) : BaseAppPresenter<CourseFilterTrainerView>(accountLogic), CourseFilterTrainerPresenter {

    override fun onViewAttached() {
        super.onViewAttached()
        // Because the subject replays its latest value, a re-attached view first gets the last
        // state, or the default empty one; backpressure handling keeps only the newest state.
        this.viewSubjectSub = viewSubject
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { view?.onDataLoaded(it) }
        loadData()
    }

    override fun onViewDetached() {
        super.onViewDetached()
        viewSubjectSub?.unsubscribe()
        subscription?.unsubscribe()
    }

    private fun loadData() {

        // Skips a second load while the previous one is still subscribed.
        if(subscription != null && !subscription!!.isUnsubscribed){
            return
        }

        // combineLatest emits only after both sources have emitted once, then again on every later
        // emission of either; each time it rebuilds the whole state with trainers sorted by title.
        subscription =
                Observable.combineLatest(
                        coursesLogic.getRecentFilter(),
                        coursesLogic.getTrainersFilter()
                ) { filter, trainers ->
                    createViewState(trainers.sortedBy { it.title }, filter.filteredTrainers)
                }.doOnNext{
                    viewSubject.onNext(it)
                }.subscribe(PresenterRxObserver())
    }

    private val viewSubject = BehaviorSubject.create<CourseFilterTrainerViewState>(CourseFilterTrainerViewState())
    private var viewSubjectSub: Subscription? = null
    var subscription: Subscription? = null

    override fun onAllItemsToggled() {
        val viewState = viewSubject.value
        // Example: with trainers a, b and c, a state that reports all selected yields an empty
        // set; any other state selects all three ids.
        val ids = if (viewState.isAllSelected) emptySet() else viewState.trainers.map { it.id }.toSet()
        viewSubject.onNext(viewState.copy(selectedItems = ids))
        coursesLogic.setFilter(CourseFilterProperty.TRAINER, ids.toList())
    }

    override fun onItemToggled(id: String) {
        // An empty id is handled as a toggle of every item rather than as a trainer id.
        if (id == "") {
            onAllItemsToggled()
            return
        }
        val viewState = viewSubject.value
        val selectedIds = viewState.selectedItems

        // Example: with {a, b} selected, toggling b gives {a} and toggling c gives {a, b, c}.
        val newIds = if (selectedIds.contains(id)) {
            selectedIds - id
        } else {
            selectedIds + id
        }
        viewSubject.onNext(viewState.copy(selectedItems = newIds))
        coursesLogic.setFilter(CourseFilterProperty.TRAINER, newIds.toList())
    }

    private fun createViewState(list: List<CoursesFilter.Trainer>, selectedList: List<CoursesFilter.Trainer>): CourseFilterTrainerViewState {
        return CourseFilterTrainerViewState(list.map(::createFilterTrainerItemViewState), selectedList.map { it.id }.toSet())
    }

    private fun createFilterTrainerItemViewState(trainer: CoursesFilter.Trainer) = CourseFilterTrainerViewState.Item(id = trainer.id, title = trainer.title, source = trainer)
}
