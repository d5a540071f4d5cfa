/*
 * Stores and reads schedule update timestamps keyed by a string, and can clear them all.
 */
package com.elsanor.mobifitnessdemo.domain.model.preferences

interface SchedulePrefs {
    fun setLastScheduleUpdateTimestamp(key: String, timestamp: Long)
    fun getLastScheduleUpdateTimestamp(key: String): Long
    fun clear()
}
