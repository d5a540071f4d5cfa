/*
 * Immutable screen state for choosing rent slots: the slots for one date, the chosen subset, and
 * values derived from that choice.
 */
package com.elsanor.mobifitnessdemo.mvp.viewstate

import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.database.splitToIntervals
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import org.joda.time.DateTime
import org.joda.time.Interval

data class RentSelectSlotsViewState(
        val date: DateTime = DateTime(0),
        val slots: List<RentTemplate.Slot> = listOf(),
        val selectedItems: Set<RentTemplate.Slot> = setOf(),
        val moneyFormat: MoneyFormat? = null,
        val minLength: Int = 0,
        val isLoading: Boolean = true
) {

    /**
     * Set once per instance: false only while loading with nothing chosen.
     */
    val summaryAvailable: Boolean = !isLoading || selectedItems.isNotEmpty()

    /**
     * A default-built state, whose date is epoch millis 0, counts as a stub.
     */
    fun isStub() = date.millis == 0L

    /**
     * As a getter it re-sorts on each read, so splitToIntervals always gets the chosen slots
     * ordered by start time.
     */
    val intervals: Map<Interval, List<RentTemplate.Slot>> get() = selectedItems.toList().sortedBy { it.dateTime.millis }.splitToIntervals()

    data class Item(
            val id: Long,
            val title: String,
            val price: Double,
            val isSelected: Boolean
    )
}
