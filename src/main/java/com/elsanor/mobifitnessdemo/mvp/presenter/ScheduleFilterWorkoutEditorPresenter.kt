/*
 * Presenter contract for a workout selection: observe streams WorkoutsState per key, and the
 * update calls work on single workouts, on all workouts, or on whole sections.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ScheduleFilterViewModel
import rx.Observable

interface ScheduleFilterWorkoutEditorPresenter : Presenter<MvpView> {
    fun observe(key: String): Observable<ScheduleFilterViewModel.WorkoutsState>
    fun updateWorkout(id: String, selected: Boolean)
    fun updateAllWorkouts(selected: Boolean)
    /**
     * Takes a section id, separate from the per-workout id passed to updateWorkout.
     */
    fun updateWorkoutSection(id: String, selected: Boolean)
    fun setSearchFilter(filter: String)
}
