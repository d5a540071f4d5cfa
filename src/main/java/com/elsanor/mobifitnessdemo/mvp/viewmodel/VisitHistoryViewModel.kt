/*
 * Flattens visit history records into display rows. Each record becomes an entering row, one row
 * per history event, then a leaving row. The constructor adds the first page, and appendHistory
 * adds later pages to the same list.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.database.VisitHistoryRecord
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.elsanor.mobifitnessdemo.utils.toTimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class VisitHistoryViewModel(
        val serviceKitId: String = "",
        val serviceKitName: String = "",
        val timeZone: DateTimeZone? = null,
        items: List<VisitHistoryRecord> = emptyList(),
        isComplete: Boolean = true
) {
    /**
     * Counts appendHistory calls, including the one from init, so even EMPTY has a page count of
     * 1.
     */
    var pageCount: Int = 0
        private set
    val visitInfoList: MutableList<VisitInfo> = arrayListOf()
    /**
     * Replaced on every append, and null when the latest page has no record with an end date.
     */
    var lastHistoryRecordTime: String? = null
        private set
    /**
     * Set only from the constructor's items, so later pages never change it.
     */
    val firstRecordServerTime: String?
    var isComplete: Boolean = false

    /**
     * The class does not override equals, so this is true only for the EMPTY instance itself.
     */
    val isEmpty: Boolean
        get() = this == EMPTY

    val size: Int
        get() = visitInfoList.size

    /**
     * One display row. ENTERING rows fill only startDate, LEAVING rows only endDate, and EVENT
     * rows the event fields.
     */
    class VisitInfo(
            val title: String? = null,
            val roomName: String? = null,
            val trainerName: String? = null,
            val trainerPosition: String? = null,
            val startDate: DateTime? = null,
            val endDate: DateTime? = null,
            val count: Float? = null,
            val arrivalStatus: String? = null,
            val status: String? = null,
            val type: Int = EVENT) {
        companion object {

            fun enteringInfo(startDate: DateTime?): VisitInfo {
                return VisitInfo(startDate = startDate, type = ENTERING)
            }

            fun leavingInfo(endDate: DateTime?): VisitInfo {
                return VisitInfo(endDate = endDate, type = LEAVING)
            }
        }
    }

    /**
     * Must stay below the visitInfoList initializer, because property initializers and init blocks
     * run in textual order.
     */
    init {
        appendHistory(items, isComplete)
        firstRecordServerTime = mathFormattedFirstRecordServerTime(items)
    }

    fun appendHistory(items: List<VisitHistoryRecord>, isComplete: Boolean) {
        for (record in items) {
            // A record with a null start date still adds an entering row, with a null date.
            visitInfoList.add(
                    VisitInfo.enteringInfo(record.startDate?.toTimeZone(timeZone)))

            record.historyEvents.forEach { historyEvent ->
                val info = VisitInfo(
                        historyEvent.workout,
                        historyEvent.room,
                        historyEvent.trainer,
                        historyEvent.trainerPosition,
                        historyEvent.startDate?.toTimeZone(timeZone),
                        historyEvent.endDate?.toTimeZone(timeZone),
                        historyEvent.count?.toFloat(),
                        historyEvent.arrivalStatus,
                        historyEvent.status)
                visitInfoList.add(info)
            }

            visitInfoList.add(
                    VisitInfo.leavingInfo(record.endDate?.toTimeZone(timeZone)))

        }
        // For example, records with 1 and 2 events add 3 + 4 = 7 rows in one call.
        this.pageCount++
        lastHistoryRecordTime = mathFormattedLastRecordTime(items)
        this.isComplete = isComplete
    }

    private fun mathFormattedLastRecordTime(historyRecords: List<VisitHistoryRecord>?): String? {
        val time = mathLastRecordTime(historyRecords)
        return time?.let { TimeUtils.toServerDateTime(it) }
    }

    private fun mathLastRecordTime(historyRecords: List<VisitHistoryRecord>?): DateTime? {
        // Skips trailing records that have no end date.
        return historyRecords?.lastOrNull { it.endDate != null }
                ?.endDate
    }

    private fun mathFormattedFirstRecordServerTime(historyRecords: List<VisitHistoryRecord>?): String? {
        val time = mathFirstRecordServerTime(historyRecords)
        return time?.let { TimeUtils.toServerDateTime(it) }
    }

    private fun mathFirstRecordServerTime(historyRecords: List<VisitHistoryRecord>?): DateTime? {
        return historyRecords?.asSequence()
                ?.firstOrNull { it.startDate != null }
                ?.startDate
    }

    /**
     * Row type codes stored in VisitInfo.type. Rows default to EVENT, and this class never creates
     * FOOTER rows.
     */
    companion object {
        val EMPTY = VisitHistoryViewModel()

        // VisitInfo row types
        const val FOOTER = 0
        const val EVENT = 2
        const val ENTERING = 1
        const val LEAVING = 3
    }
}
