/*
 * Keeps a growing list of guest visits that is loaded page by page and changed in place.
 * appendHistory shifts each page's visit dates into the given time zone and adds them to the list,
 * then updates the completeness flag.
 */
package com.elsanor.mobifitnessdemo.mvp.model

import com.elsanor.mobifitnessdemo.database.GuestVisit
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.elsanor.mobifitnessdemo.utils.isZero
import com.elsanor.mobifitnessdemo.utils.toTimeZone
import org.joda.time.DateTimeZone

class GuestVisitViewModel(
    items: List<GuestVisit> = emptyList(),
    isComplete: Boolean = true,
    private val timeZone: DateTimeZone? = null
) {
    companion object {
        val EMPTY = GuestVisitViewModel()
    }

    var isComplete: Boolean = isComplete
    var pageCount: Int = 0
        private set
    /**
     * This field must be declared before the init block, because Kotlin runs initializers in order
     * and init appends to this list.
     */
    private val visits = ArrayList<GuestVisit>()
    private var lastHistoryRecordTime: String? = null

    init {
        appendHistory(items, isComplete)
    }

    /**
     * This is computed once, after init has run, so later appendHistory calls don't change it.
     */
    val firstRecordServerTime: String? = if(visits.isEmpty()) null else TimeUtils.toServerDateTime(visits.first().visitDate)

    fun getHistory(): List<GuestVisit> = visits

    /**
     * This is an identity check, so only the shared EMPTY instance itself counts as empty.
     */
    fun isEmpty(): Boolean = this === EMPTY

    fun appendHistory(items: List<GuestVisit>, isComplete: Boolean) {
        if (!items.isNullOrEmpty()) {
            this.visits += items.map { it.copy(visitDate = if (it.visitDate.isZero()) it.visitDate else it.visitDate.toTimeZone(timeZone)) }
            lastHistoryRecordTime = TimeUtils.toServerDateTime(this.visits.last().visitDate)
        }
        this.isComplete = isComplete
    }
}
