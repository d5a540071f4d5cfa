/*
 * Immutable paging state for one staff member's comment history, where each append returns a new
 * copy instead of changing this one. appendHistory merges the old and new items and re-parses each
 * item's time into the model's time zone. It then sorts them newest first and updates the page
 * counter, the completion flag and the oldest loaded time. isEmpty checks whether every field
 * still equals its default.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.utils.parseDateTimeOrNull
import com.elsanor.mobifitnessdemo.utils.toTimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

data class InstructorCommentsViewModel(val staffId: String = "",
                                       val isComplete: Boolean = false,
                                       val pageCount: Int = 0,
                                       val firstRecordServerTime: String? = null,
                                       val lastRecordTime: DateTime? = null,
                                       val items: List<Item> = mutableListOf(),
                                       val timeZone: DateTimeZone? = null) {
    data class Item(val id: String = "",
                    val comment: String = "",
                    val author: String = "",
                    val rateValue: Number = 0,
                    val time: DateTime = DateTime(0)
    )

    fun getHistoryItem(index: Int) = items[index]

    fun getHistorySize(): Int {
        return items.size
    }

    fun appendHistory(newItems: List<Item>, isComplete: Boolean): InstructorCommentsViewModel {
        val mutableHistory = getSortedHistoryItems(items + newItems)

        // An empty newItems counts as a refresh, so pageCount stays the same; for example,
        // pageCount 2 with three new items becomes 3.
        val isRefresh = newItems.isEmpty()

        val newPage = if (isRefresh) pageCount else pageCount + 1
        // After the descending sort the last item is the oldest, so lastRecordTime holds the
        // oldest loaded time.
        val lastTime = mutableHistory.lastOrNull()?.time

        // Once set, the first server time is kept through all later appends.
        val firstRecordServerTime = this.firstRecordServerTime
                ?: newItems.firstOrNull()?.time.toString()

        return copy(isComplete = isComplete, pageCount = newPage, firstRecordServerTime = firstRecordServerTime, lastRecordTime = lastTime, items = mutableHistory)
    }

    private fun getSortedHistoryItems(current: List<Item>): MutableList<Item> {
        val mutableHistory: MutableList<Item> = ArrayList()
        for (it in current) {
            // Re-parse each item's time and shift it into the model's time zone
            val currentOffset = it.time.toString().parseDateTimeOrNull()?.toTimeZone(timeZone) ?: DateTime()
            mutableHistory.add(it.copy(time = currentOffset))
        }

        if (mutableHistory.size > 1) {
            mutableHistory.sortByDescending { it.time.millis }
        }
        return mutableHistory
    }

    fun isEmpty() = this == EMPTY

    companion object {
        val EMPTY = InstructorCommentsViewModel()
    }
}
