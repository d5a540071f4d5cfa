/*
 * Immutable data classes holding the state of a schedule filter screen: a club header, workout
 * sections, time periods, and trainer and room lists. Every property has a default, so each class
 * can be built empty and changed through data-class copies.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

object ScheduleFilterViewModel {

    data class HeadInfo(
        val clubId: String = "",
        val clubTitle: String = "",
        val resetEnabled: Boolean = false,
        val saveEnabled: Boolean = false
    )


    data class WorkoutItem(
        val id: String = "",
        val title: String = "",
        val enabled: Boolean = false,
        val color: Int = 0
    )

    data class WorkoutSection(val all: WorkoutItem, val workouts: List<WorkoutItem>) {

        // The "all" item comes first, followed by the workouts
        val size: Int = workouts.size + 1

        /**
         * Index 0 returns the all item and index k returns workouts[k - 1]. With three workouts,
         * valid indices are 0 to 3, and any index above workouts.size fails in the list lookup.
         */
        fun getItem(index: Int): WorkoutItem {
            return if (index == 0) all else workouts[index - 1]
        }

    }

    /**
     * selectedCount is stored rather than computed from items, so whoever builds this state keeps
     * the two consistent.
     */
    data class WorkoutsState(
        val isAllEnabled: Boolean = true,
        val items: List<WorkoutSection> = emptyList(),
        val selectedCount: Int = 0
    )

    /**
     * By default the set holds 0, 1 and 2, so hasPeriod returns true for each of them until a
     * different set is passed.
     */
    data class Time(
        val items: Set<Int> = setOf(0, 1, 2)
    ) {

        fun hasPeriod(period: Int): Boolean {
            return items.contains(period)
        }

    }

    data class TrainerItem(
        val id: String = "",
        val title: String = "",
        val enabled: Boolean = false
    )

    data class TrainersState(
        val isAllEnabled: Boolean = true,
        val items: List<TrainerItem> = emptyList(),
        val selectedCount: Int = 0,
        val includeWithoutTrainer: Boolean = false
    )

    data class RoomItem(
        val id: String = "",
        val title: String = "",
        val enabled: Boolean = false
    )

    data class RoomState(
        val isAllEnabled: Boolean = true,
        val items: List<RoomItem> = emptyList(),
        val selectedCount: Int = 0,
        val includeWithoutRoom: Boolean = false
    )
}
