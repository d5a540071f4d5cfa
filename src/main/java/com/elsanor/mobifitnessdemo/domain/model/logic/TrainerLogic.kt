/*
 * Declares the trainer queries keyed by club id: trainer lists, one trainer by id and club, and
 * the club's workout types grouped, each returned as an Observable.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.WorkoutTypesGroup
import rx.Observable

interface TrainerLogic {
    fun getTrainers(clubId: Long): Observable<List<Trainer>>
    fun getAllActiveTrainersDbFirst(clubId: Long): Observable<List<Trainer>>
    fun getTrainersDbFirst(clubId: Long): Observable<List<Trainer>>
    fun getTrainer(trainerId: String, clubId: Long): Observable<Trainer>
    fun getGroupedWorkoutTypesForClub(clubId: Long): Observable<List<WorkoutTypesGroup>>
}
