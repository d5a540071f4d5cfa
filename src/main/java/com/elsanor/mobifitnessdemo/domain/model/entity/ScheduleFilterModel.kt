/*
 * Holds a club's workout sections, trainers, rooms and the current ScheduleFilter, and answers
 * whether all workouts, or all workouts of one section, are selected in that filter.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

import com.elsanor.mobifitnessdemo.database.Room
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.Workout

data class ScheduleFilterModel(
    val clubId: String,
    val workoutSectionList: List<WorkoutSection>,
    val trainerList: List<Trainer>,
    val roomList: List<Room> = emptyList(),
    val filter: ScheduleFilter,
) {
    companion object {
        const val DAY_PERIOD_MORNING = 0
        const val DAY_PERIOD_AFTERNOON = 1
        const val DAY_PERIOD_EVENING = 2

        val EMPTY: ScheduleFilterModel = ScheduleFilterModel("", emptyList(), emptyList(), emptyList(), ScheduleFilter.EMPTY)
    }

    data class WorkoutSection(
        val id: String, val title: String, val items: List<Workout>
    )

    fun isAllWorkoutsEnabled(): Boolean = filter.allWorkouts

    /**
     * An unknown section id yields an empty list rather than null.
     */
    fun getSectionWorkoutIds(id: String): List<String> = workoutMap[id]?.map { it.id }.orEmpty()

    /**
     * An empty or unknown section gives an empty id list, and containsAll of an empty list is
     * true, so such a section reports as enabled.
     */
    fun isAllSectionWorkoutsEnabled(id: String): Boolean = filter.workouts.containsAll(getSectionWorkoutIds(id))

    /**
     * Rebuilt from workoutSectionList on every access; if two sections share an id, the later one
     * wins.
     */
    private val workoutMap: Map<String, List<Workout>>
        get() = workoutSectionList.associate { it.id to it.items }
}
