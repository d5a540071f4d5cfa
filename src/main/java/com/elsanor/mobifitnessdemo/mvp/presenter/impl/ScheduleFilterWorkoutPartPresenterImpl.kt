/*
 * Builds the workout part of a club's schedule filter view model and resets that part.
 * observeState records the club id and maps each model from the editor logic through
 * createViewModel. clear passes the stored id to the editor to select all workouts again, so
 * observeState is expected to run first.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.database.Workout
import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilterModel
import com.elsanor.mobifitnessdemo.domain.model.logic.AccountLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.ScheduleFilterEditorLogic
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.handleThreads
import com.elsanor.mobifitnessdemo.mvp.BaseAppPresenter
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ScheduleFilterWorkoutPartPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterPartViewModel
import rx.Observable

class ScheduleFilterWorkoutPartPresenterImpl(
    accountLogic: AccountLogic,
    private val scheduleFilterEditorLogic: ScheduleFilterEditorLogic
) : BaseAppPresenter<MvpView>(accountLogic), ScheduleFilterWorkoutPartPresenter {

    /**
     * Written by observeState and read by clear.
     */
    private var clubId: String = ""

    override fun observeState(clubId: String): Observable<ScheduleFilterPartViewModel> {
        this.clubId = clubId
        // A blank id produces an error stream, although the id has already been stored above.
        return if (clubId.isBlank()) {
            Observable.error(
                MobiException(
                    3,
                    "club id must be specified"
                )
            )
        } else scheduleFilterEditorLogic.observeModel(clubId)
            .map { createViewModel(it) }
            .handleThreads()
    }

    private fun createViewModel(model: ScheduleFilterModel): ScheduleFilterPartViewModel {
        with(model.filter) {
            // Selecting every workout collapses the part to the shared EMPTY model.
            return if (allWorkouts) {
                ScheduleFilterPartViewModel.EMPTY
            } else {
                // Sections are flattened lazily into one sequence, so the search below stops at
                // the first match without building a combined list.
                val workoutsSequence: Sequence<Workout> = model.workoutSectionList
                    .asSequence()
                    .flatMap { it.items }
                // The first workout in section-then-item order whose id is selected supplies the
                // title. With no match, the title is empty while count still equals workouts.size.
                val optinalWorkout: Workout? = workoutsSequence
                    .firstOrNull { workouts.contains(it.id) }
                // isEnabled is always true here. No includeWithoutRoom value is passed, unlike in
                // the room part.
                ScheduleFilterPartViewModel(
                    isEnabled = !allWorkouts,
                    title = optinalWorkout?.title ?: "",
                    count = workouts.size
                )
            }
        }
    }

    override fun clear() {
        scheduleFilterEditorLogic.getEditor(clubId)
            .setAllWorkouts(true)
            .handleThreads()
            .subscribe(PresenterRxObserver())
    }
}
