/*
 * Two int codes for the workout day, and a check that accepts only 0 or 1.
 */
package com.elsanor.mobifitnessdemo.domain.model.entity

object NotifyAboutWorkoutDayType {
    const val DAY_TYPE_TOMORROW: Int = 0
    const val DAY_TYPE_TODAY: Int = 1

    fun isValidWorkoutDayType(type: Int) = type == DAY_TYPE_TOMORROW || type == DAY_TYPE_TODAY
}
