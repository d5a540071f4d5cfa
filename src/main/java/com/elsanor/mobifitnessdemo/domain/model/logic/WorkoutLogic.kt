/*
 * Declares reads of the workout and room lists for a franchise, with the franchise id typed Long
 * in one and String in the other.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.Room
import com.elsanor.mobifitnessdemo.database.Workout
import rx.Observable

interface WorkoutLogic {
    fun getWorkoutsForMainScheduleFromDb(franchiseId: Long): Observable<List<Workout>>
    fun getRoomsForMainScheduleFromDb(franchiseId: String): Observable<List<Room>>
}
