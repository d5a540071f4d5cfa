/*
 * Holds the user's schedule filter as an immutable value and decides whether a ScheduleItem passes
 * it. itemSatisfiesFilter ANDs five checks: time-of-day period, free slots, trainer, workout and
 * room. Each check passes at once when its "all" flag or switch leaves it open, and isActive
 * reports whether any setting narrows the results.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

import com.elsanor.mobifitnessdemo.api.models.DayInterval
import com.elsanor.mobifitnessdemo.database.Room
import com.elsanor.mobifitnessdemo.database.ScheduleItem
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.Workout
import com.elsanor.mobifitnessdemo.domain.model.dto.DayHours

data class ScheduleFilter(
    val dayIntervals: Set<Int> = ALL_DAY_PERIODS,
    val trainers: Set<String> = emptySet(),
    val workouts: Set<String> = emptySet(),
    val availableSlots: Boolean = false,
    val includeWithoutTrainer: Boolean = false,
    val includeWithoutRoom: Boolean = false,
    val rooms: Set<String> = emptySet(),
    val allTrainers: Boolean = true,
    val allWorkouts: Boolean = true,
    val allRooms: Boolean = true,
    val hasWithoutTrainers: Boolean = false,
    val hasWithoutRoom: Boolean = false
) {
    fun isActive() = dayIntervals != ALL_DAY_PERIODS || !allTrainers || !allWorkouts || !allRooms
            || includeWithoutTrainer || includeWithoutRoom || availableSlots

    /**
     * Uses data-class equality, so a non-default hasWithoutTrainers or hasWithoutRoom makes this
     * false even when isActive is false.
     */
    fun isEmpty() = this == EMPTY

    fun isTrainerEnabled(id: String) = trainers.contains(id)

    fun isWorkoutEnabled(id: String) = workouts.contains(id)

    fun itemSatisfiesFilter(dto: ScheduleItem, hours: DayHours?): Boolean =
        timeIsInRange(dto, hours) &&
                filterByFreeSlots(dto) &&
                filterByTrainer(dto.trainers) &&
                filterByWorkout(dto.workout?.id) &&
                filterByRoom(dto.room?.id)

    private fun filterByWorkout(id: String?) = allWorkouts || id != null && workouts.contains(id)

    /**
     * With the switch on, only items with exactly zero available slots are rejected.
     */
    private fun filterByFreeSlots(item: ScheduleItem) = !availableSlots || item.availableSlots != 0

    /**
     * Passes when all trainers are allowed, when a trainerless item is included, or when any of
     * the item's trainers is selected.
     */
    private fun filterByTrainer(trainers: List<Trainer>): Boolean =
        allTrainers || (includeWithoutTrainer && trainers.isEmpty()) ||
                trainers.any { this.trainers.contains(it.id) }


    /**
     * A null or empty room id counts as no room.
     */
    private fun filterByRoom(roomId: String?): Boolean =
        allRooms || (includeWithoutRoom && (roomId == null || roomId.isEmpty())) ||
                roomId != null && rooms.contains(roomId)

    private fun timeIsInRange(item: ScheduleItem, times: DayHours?): Boolean {
        // Without known day hours, the time check is skipped.
        if (times == null) return true
        val time = item.dateInCurrentTimeZone.millis
        // The item must fall inside a selected period whose interval exists. For example, with
        // dayIntervals = {0}, an evening item fails.
        return isInInterval(time, times.morning, DAY_PERIOD_MORNING)
                || isInInterval(time, times.afternoon, DAY_PERIOD_AFTERNOON)
                || isInInterval(time, times.evening, DAY_PERIOD_EVENING)
    }

    private fun isInInterval(time: Long, interval: DayInterval?, dayPeriod: Int): Boolean =
        (dayIntervals.contains(dayPeriod) && interval != null && interval.contains(time))

    companion object {
        const val DAY_PERIOD_MORNING = 0
        const val DAY_PERIOD_AFTERNOON = 1
        const val DAY_PERIOD_EVENING = 2
        val ALL_DAY_PERIODS = setOf(DAY_PERIOD_MORNING, DAY_PERIOD_AFTERNOON, DAY_PERIOD_EVENING)

        val EMPTY = ScheduleFilter()
    }
}
