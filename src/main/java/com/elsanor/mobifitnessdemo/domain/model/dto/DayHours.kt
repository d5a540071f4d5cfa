package com.elsanor.mobifitnessdemo.domain.model.dto

import com.elsanor.mobifitnessdemo.api.models.DayInterval

/**
 * Parts of the day used by the schedule filter.
 */
data class DayHours(
    val morning: DayInterval? = null,
    val afternoon: DayInterval? = null,
    val evening: DayInterval? = null
)
