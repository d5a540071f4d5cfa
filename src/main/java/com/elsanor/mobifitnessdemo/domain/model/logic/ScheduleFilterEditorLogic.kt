/*
 * Declares a schedule-filter editing contract keyed by a string id. getEditor returns a
 * ScheduleFilterEditor of per-item and bulk toggles, and observeModel streams the
 * ScheduleFilterModel for that id. cancelChanges, applyFilter and resetFilter act on the edit for
 * the same id.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilterModel
import rx.Observable

interface ScheduleFilterEditorLogic {
    /**
     * Every toggle takes a checked flag and emits a Boolean; setWorkouts takes an array of ids,
     * and setDayInterval takes an Int weekday.
     */
    interface ScheduleFilterEditor {
        fun setWorkout(workoutId: String, checked: Boolean): Observable<Boolean>
        fun setSectionWorkout(sectionId: String, checked: Boolean): Observable<Boolean>
        fun setWorkouts(workouts: Array<String>, checked: Boolean): Observable<Boolean>
        fun setAllWorkouts(checked: Boolean): Observable<Boolean>
        fun setRoom(roomModelId: String, checked: Boolean): Observable<Boolean>
        fun setAllRooms(checked: Boolean): Observable<Boolean>
        fun setTrainer(trainerId: String, checked: Boolean): Observable<Boolean>
        fun setAllTrainers(checked: Boolean): Observable<Boolean>
        fun setDayInterval(weekday: Int, checked: Boolean): Observable<Boolean>
        fun setAvailableSlots(checked: Boolean): Observable<Boolean>
        fun setIncludeWithoutRoom(checked: Boolean): Observable<Boolean>
        fun setIncludeWithoutTrainer(checked: Boolean): Observable<Boolean>
    }
    fun observeModel(id: String): Observable<ScheduleFilterModel>
    fun cancelChanges(id: String): Observable<Boolean>
    /**
     * Returns the editor directly, while each of its toggle calls emits an Observable.
     */
    fun getEditor(id: String): ScheduleFilterEditor
    fun applyFilter(id: String): Observable<Boolean>
    fun resetFilter(id: String): Observable<Boolean>

}
