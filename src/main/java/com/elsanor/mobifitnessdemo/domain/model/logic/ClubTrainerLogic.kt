/*
 * Trainer data of a club, addressed by numeric club id. It covers the trainer list, a single
 * trainer, workout types grouped for filtering, the club's trainer filter and whether the club has
 * any workout types.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.TrainerFilter
import com.elsanor.mobifitnessdemo.database.WorkoutTypesGroup
import rx.Observable

interface ClubTrainerLogic {
    fun getTrainers(clubId: Long): Observable<List<Trainer>>
    fun getTrainer(trainerId: String, clubId: Long): Observable<Trainer>
    fun getGroupedWorkoutTypesForClub(clubId: Long): Observable<List<WorkoutTypesGroup>>
    fun getTrainerFilter(clubId: Long): Observable<TrainerFilter>
    fun hasWorkoutTypes(clubId: Long): Observable<Boolean>
}
