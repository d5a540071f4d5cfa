/*
 * Models the state of a schedule list screen: the outer class holds read-only filter, date and
 * loading fields plus the rows, while each row is a mutable Item. Each Item carries a Change,
 * which defaults to the shared Change.EMPTY.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.fieldtype.ScheduleChangeType
import org.joda.time.DateTime

/**
 * The defaults form a starting state: loading is true, there are no items, and date is the moment
 * of construction.
 */
data class ScheduleItemListViewModel(
    val clubId: String = "",
    val isOnlyCommerce: Boolean = false,
    val instructorTitle: String = "",
    val date: DateTime = DateTime(),
    val items: List<Item> = emptyList(),
    val isLoading: Boolean = true,
    val filterIsActive: Boolean = false
) {

    /**
     * The time field defaults to the epoch (DateTime(0L)), not to the current moment as the outer
     * date does.
     */
    data class Item(
        var id: String,
        var color: Int,
        var time: DateTime = DateTime(0L),
        var duration: Int = 0,
        var title: String = "",
        var club: String = "",
        var room: String = "",
        var age: String = "",
        var level: String = "",
        var trainers: List<Trainer> = emptyList(),
        val change: Change = Change.EMPTY,

        var isNew: Boolean = false,
        var hasFirstFree: Boolean = false,
        var isCommerce: Boolean = false,
        var isActive: Boolean = true,
        var isFlame: Boolean = false,
        var hasCall: Boolean = false,
        var canCalendar: Boolean = false,
        var canStar: Boolean = false,

        var isCourseActivity: Boolean = false,

        var hasSlotsCapacity: Boolean = false,
        var slots: Int = 0,
        var totalSlots: Int = 0
    )

    data class Change(val title: String = "",
                      val type: ScheduleChangeType = ScheduleChangeType.UNKNOWN,
                      val isVisible: Boolean = false) {

        /**
         * Uses data-class equality, so any Change with a blank title, UNKNOWN type and isVisible
         * false counts as empty, not only the EMPTY instance.
         */
        fun isEmpty(): Boolean = this == EMPTY

        companion object {
            val EMPTY = Change()
        }
    }
}
