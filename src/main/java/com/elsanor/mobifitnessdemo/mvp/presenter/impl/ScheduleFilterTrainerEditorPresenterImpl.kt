/*
 * Backs the trainer picker of the schedule filter. observeState combines the club's filter model
 * with the latest search text and rebuilds the trainer list whenever either one changes. The
 * update methods send single edits through the club's filter editor, and the edits come back to
 * the view through the observed model. Only the club id from the last observeState call and the
 * search text are kept here.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilterModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterTrainerEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import rx.Observable
import rx.subjects.BehaviorSubject

class ScheduleFilterTrainerEditorPresenterImpl(
    accountLogic: AccountLogic,
    private val scheduleFilterEditorLogic: ScheduleFilterEditorLogic
) : BaseAppPresenter<MvpView>(accountLogic), ScheduleFilterTrainerEditorPresenter {

    private var clubId: String = ""
    /**
     * Starts with an empty query, so the first model emission can produce a list straight away.
     */
    private val searchSubject = BehaviorSubject.create("")

    override fun observeState(key: String): Observable<ScheduleFilterViewModel.TrainersState> {
        // Stored before the blank check, so a blank key leaves every edit method disabled.
        clubId = key
        if (key.isBlank()) {
            return Observable.error(MobiException(3, "club id must be specified"))
        }
        // combineLatest emits once both sources have a value, then on every new model or changed
        // query.
        return Observable.combineLatest(
            scheduleFilterEditorLogic.observeModel(key),
            searchSubject.distinctUntilChanged()
        ) { model, search -> createState(model, search) }
            .handleThreads()
    }

    // The search narrows the list shown, not the filter
    private fun createState(model: ScheduleFilterModel, search: String): ScheduleFilterViewModel.TrainersState {
        val filter = model.filter
        val query = search.prepareForSearch()
        // selectedCount is the size of the filter's trainer set, including trainers hidden by the
        // search; with allTrainers on it is 0.
        return ScheduleFilterViewModel.TrainersState(
            isAllEnabled = filter.allTrainers,
            items = model.trainerList
                .filter { query.isEmpty() || it.name.orEmpty().prepareForSearch().contains(query) }
                .map {
                    // Selection is shown only while allTrainers is off, so choosing all trainers
                    // unchecks every row.
                    ScheduleFilterViewModel.TrainerItem(
                        it.id,
                        it.name.orEmpty(),
                        !filter.allTrainers && filter.isTrainerEnabled(it.id)
                    )
                },
            selectedCount = if (filter.allTrainers) 0 else filter.trainers.size,
            includeWithoutTrainer = filter.includeWithoutTrainer
        )
    }

    override fun setSearchFilter(filter: String?) {
        // A null search from the view becomes the empty query, which shows every trainer.
        searchSubject.onNext(filter.orEmpty())
    }

    override fun updateTrainer(id: String, selected: Boolean) {
        edit { it.setTrainer(id, selected) }
    }

    override fun updateAll(selected: Boolean) {
        edit { it.setAllTrainers(selected) }
    }

    override fun updateNoTrainer(selected: Boolean) {
        edit { it.setIncludeWithoutTrainer(selected) }
    }

    /**
     * Shared by all update methods: ignored until a non-blank club is stored. The result is
     * subscribed only for its side effect.
     */
    private fun edit(change: (ScheduleFilterEditorLogic.ScheduleFilterEditor) -> Observable<Boolean>) {
        if (clubId.isBlank()) {
            return
        }
        change(scheduleFilterEditorLogic.getEditor(clubId))
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }
}
