/*
 * Holds the state of a deposit's details screen, including its operation history as one flat list
 * that mixes day header rows with operation rows. appendHistory takes each loaded page, turns the
 * raw records into rows in the deposit's time zone, merges them with the rows already held, sorts
 * them newest first and rebuilds the headers. It returns a new copy and leaves this instance
 * unchanged.
 */
package com.elsanor.mobifitnessdemo.mvp.model

import com.elsanor.mobifitnessdemo.database.DepositHistoryItem
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import com.elsanor.mobifitnessdemo.utils.parseDateTimeOrNull
import com.elsanor.mobifitnessdemo.utils.toTimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

data class DepositDetailsViewModel(
    val id:String = "",
    val title: String = "",
    val balance: String = "",
    val type: String = "",
    val moneyFormat: MoneyFormat? = null,
    val timeZone: DateTimeZone? = null,
    val isReplenishmentEnabled: Boolean = false,
    val today: String = "",
    val yesterday: String = "",
    val isComplete: Boolean = false,
    val pageCount: Int = 0,
    val firstRecordServerTime: String? = null,
    val lastRecordTime: DateTime? = null,
    val history: MutableList<DepositDetailsViewModel.HistoryItem> = ArrayList()
    ) {

    companion object {
        val EMPTY: DepositDetailsViewModel = DepositDetailsViewModel()

        const val HISTORY_ITEM_TYPE_TIME_ONLY = 0
        const val HISTORY_ITEM_TYPE_DATA = 1
    }

    val historySize: Int
        get() = history.size

    fun getHistoryItem(i: Int): HistoryItem = history[i]

    /**
     * For example, new items today at 10:00 and 09:00 plus yesterday at 20:00 become [header
     * "today", 10:00, 09:00, header "yesterday", 20:00], where both labels come from the today and
     * yesterday fields in lowercase.
     */
    fun appendHistory(items: List<DepositHistoryItem>, isComplete: Boolean): DepositDetailsViewModel {
        var prev: DateTime? = null
        val now = DateTime.now()

        val models = ArrayList<HistoryItem>()
        val sortedItems = getSortedHistoryItems(items)
        for (i in sortedItems) {
            // insert a day header whenever the day changes
            if (prev == null || prev.toLocalDate() != i.dateTime?.toLocalDate()) {
                // prev changes only when a header is added, so each row is compared with the day
                // of the latest header.
                prev = i.dateTime
                models.add(HistoryItem(getDayTitle(now, prev)))
            }
            models.add(i)
        }
        // Only pages that brought records raise the count, so an empty last page leaves it
        // unchanged.
        val pageCount = if (items.isNullOrEmpty()) this.pageCount else this.pageCount+1
        val last = sortedItems.lastOrNull()?.dateTime
        // Once set, this keeps the first value. The value is the raw server string of the first
        // item on the first non-empty page, taken before sorting.
        val first = firstRecordServerTime ?: items.firstOrNull()?.time
        return copy(
            isComplete = isComplete,
            pageCount = pageCount,
            firstRecordServerTime = first,
            lastRecordTime = last,
            history = models
        )
    }

    private fun getSortedHistoryItems(items: List<DepositHistoryItem>): MutableList<HistoryItem> {
        val newItems = mutableListOf<DepositDetailsViewModel.HistoryItem>().apply {
            // Old day headers are dropped here because appendHistory rebuilds them all from the
            // merged, sorted rows.
            addAll(history.filter { !it.isOnlyTime })
            items.forEach {
                val dateTime = it.time?.parseDateTimeOrNull()?.toTimeZone(timeZone)
                add(
                    HistoryItem(
                        time = TimeUtils.getDayMonthTimeAs24Hours(dateTime),
                        type = HISTORY_ITEM_TYPE_DATA,
                        cost = it.cost ?: 0f,
                        title = it.operation.orEmpty(),
                        dateTime = dateTime
                    )
                )
            }
        }
        // Rows without a parsed date sort as 0 millis, which puts them last.
        return newItems.apply { if (size > 1) sortByDescending { it.dateTime?.millis ?: 0 } }

    }

    private fun getDayTitle(today: DateTime?, dateTime: DateTime?): String {
        return if (today == null || dateTime==null)  ""
        else when (dateTime.toLocalDate()) {
            today.toLocalDate() -> this.today.lowercase()
            today.toLocalDate().minusDays(1) -> this.yesterday.lowercase()
            else -> TimeUtils.getDayWithMonthAndDayOfWeek(dateTime)
        }
    }

    /**
     * This uses data class equality, so any instance with all default values and an empty history
     * counts as empty.
     */
    fun isEmpty(): Boolean = this == EMPTY

    data class HistoryItem (
        val time: String,
        val type: Int = HISTORY_ITEM_TYPE_TIME_ONLY,
        val cost: Float = 0f,
        val title: String="",
        val dateTime:DateTime? = null
    ){
        val isOnlyTime: Boolean
            get() = type == HISTORY_ITEM_TYPE_TIME_ONLY
    }
}
