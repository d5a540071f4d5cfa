package com.elsanor.mobifitnessdemo.domain.model.dto

import com.elsanor.mobifitnessdemo.domain.model.entity.ScheduleFilter
import org.joda.time.DateTime

data class ScheduleRequestProperties(
    val clubId: Long,
    val year: Int,
    val week: Int,
    val dayOfWeek: Int,
    val customFilter: ScheduleFilter? = null,
    val useDayInFilter: Boolean = true,
    val date: DateTime = DateTime(),
)
