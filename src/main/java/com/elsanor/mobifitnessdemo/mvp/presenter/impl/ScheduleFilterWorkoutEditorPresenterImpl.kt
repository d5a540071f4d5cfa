/*
 * Backs the workout picker of the schedule filter, where workouts are grouped into sections.
 * observe combines the club's filter model with the latest search text and rebuilds the sectioned
 * list whenever either changes. Each visible section gets a header row that acts as a select-all
 * for that section. Edits to single workouts, whole sections or all workouts go through the club's
 * filter editor and come back through the observed model. Only the club id from the last observe
 * call and the search text are kept here.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilterModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterWorkoutEditorPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import com.elsanor.mobifitnessdemo.utils.prepareForSearch
import rx.Observable
import rx.subjects.BehaviorSubject

class ScheduleFilterWorkoutEditorPresenterImpl(
    accountLogic: AccountLogic,
    private val scheduleFilterEditorLogic: ScheduleFilterEditorLogic
) : BaseAppPresenter<MvpView>(accountLogic), ScheduleFilterWorkoutEditorPresenter {

    private var clubId: String = ""
    /**
     * Starts with an empty query, so the first model emission can build the list without waiting
     * for a search.
     */
    private val searchSubject = BehaviorSubject.create("")

    override fun observe(key: String): Observable<ScheduleFilterViewModel.WorkoutsState> {
        clubId = key
        if (key.isBlank()) {
            return Observable.error(MobiException(3, "club id must be specified"))
        }
        // combineLatest needs a value from both sources before the first state, then emits on each
        // new model or changed query.
        return Observable.combineLatest(
            scheduleFilterEditorLogic.observeModel(key),
            searchSubject.distinctUntilChanged()
        ) { model, search -> createState(model, search) }
            .handleThreads()
    }

    // A section is checked when all its workouts are; the search hides the workouts (and sections) not matching it
    private fun createState(model: ScheduleFilterModel, search: String): ScheduleFilterViewModel.WorkoutsState {
        val filter = model.filter
        val query = search.prepareForSearch()
        // mapNotNull drops every section that returns null below, so sections with no visible
        // workouts vanish from the list.
        val sections = model.workoutSectionList.mapNotNull { section ->
            val sectionMatches = query.isNotEmpty() && section.title.prepareForSearch().contains(query)
            val workouts = section.items
                .filter { query.isEmpty() || sectionMatches || it.title.orEmpty().prepareForSearch().contains(query) }
                .map {
                    ScheduleFilterViewModel.WorkoutItem(
                        it.id,
                        it.title.orEmpty(),
                        !filter.allWorkouts && filter.isWorkoutEnabled(it.id),
                        it.color
                    )
                }
            // Example: the query matches no title in a section and not the section title, so its
            // list is empty and the whole section is hidden.
            if (workouts.isEmpty()) {
                null
            } else {
                // The header row uses the section id and title and takes no color. Its checked
                // state looks at all of section.items, not only the ones the search left visible.
                // It is unchecked while allWorkouts is on, or when the section has no workouts.
                val all = ScheduleFilterViewModel.WorkoutItem(
                    section.id,
                    section.title,
                    !filter.allWorkouts && section.items.isNotEmpty() && model.isAllSectionWorkoutsEnabled(section.id)
                )
                ScheduleFilterViewModel.WorkoutSection(all, workouts)
            }
        }
        // selectedCount counts the filter's workout ids, including ones the search hides; with
        // allWorkouts on it is 0.
        return ScheduleFilterViewModel.WorkoutsState(
            isAllEnabled = filter.allWorkouts,
            items = sections,
            selectedCount = if (filter.allWorkouts) 0 else filter.workouts.size
        )
    }

    override fun setSearchFilter(filter: String) {
        searchSubject.onNext(filter)
    }

    override fun updateWorkout(id: String, selected: Boolean) {
        edit { it.setWorkout(id, selected) }
    }

    override fun updateAllWorkouts(selected: Boolean) {
        edit { it.setAllWorkouts(selected) }
    }

    override fun updateWorkoutSection(id: String, selected: Boolean) {
        edit { it.setSectionWorkout(id, selected) }
    }

    /**
     * Shared by the update methods: ignored until a non-blank club is stored. The result is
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
