/*
 * Immutable state for a salon booking history screen, splitting appointments into past and
 * upcoming lists alongside an optional money format and a loading flag.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import org.joda.time.DateTime

data class SalonRecordHistoryViewModel(
    val isLoading: Boolean = false,
    val displayPastFirst: Boolean = false,
    val itemsPast: List<Item> = listOf(),
    val itemsUpcoming: List<Item> = listOf(),
    val moneyFormat: MoneyFormat? = null
) {

    /**
     * One appointment; rescheduling stays off unless set explicitly.
     */
    data class Item(
        val id: String,
        val staffName: String,
        val services: List<String>,
        val price: Float,
        val duration: Int,
        val start: DateTime,
        val rescheduleEnabled: Boolean = false,
        val salonName: String
    )
}
