/*
 * Immutable state for one schedule filter section: enabled flag, title, count and two inclusion
 * flags.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class ScheduleFilterPartViewModel(
        val isEnabled: Boolean = false,
        val title: String = "",
        val count: Int = 0,
        val includeWithoutTrainer: Boolean = false,
        val includeWithoutRoom: Boolean = false
) {
    companion object {
        /**
         * Shared all-default instance: disabled, empty title, zero count, both flags false.
         */
        val EMPTY = ScheduleFilterPartViewModel()
    }
}
