/*
 * Immutable state for the nearest-schedule screen: a loading flag, a club id and the schedule
 * days.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class ScheduleNearestViewModel(
    val isLoading: Boolean = false,
    val clubId: String = "",
    val days: List<ScheduleItemListViewModel> = emptyList()
) {
    /**
     * Computed once at construction, so a blank clubId such as "  " gives false even when days is
     * non-empty.
     */
    val hasData: Boolean = clubId.isNotBlank() && days.isNotEmpty()
}
