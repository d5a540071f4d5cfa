package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.TrainerFilter
import com.elsanor.mobifitnessdemo.database.WorkoutTypesGroup
import rx.Observable

/**
 * Workout types chosen to filter a club's trainers.
 */
interface ClubTrainerFilterLogic {
    /**
     * The club's filter; [forEditing] gives a copy to change and save later.
     */
    fun getTrainerFilter(clubId: String, forEditing: Boolean = false): Observable<TrainerFilter>
    fun saveTrainerFilter(clubId: String, filter: TrainerFilter): Observable<Boolean>
    fun resetTrainerFilter(clubId: String): Observable<Boolean>
    fun getGroupedWorkoutTypesForClub(clubId: String): Observable<List<WorkoutTypesGroup>>
    fun hasWorkoutTypes(clubId: String): Observable<Boolean>
}
