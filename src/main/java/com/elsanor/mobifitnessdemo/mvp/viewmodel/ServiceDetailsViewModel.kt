/*
 * Immutable display model for one service's details, grouped into dates, prolongation, freeze,
 * guest-visit and remaining-service data. Every property has a default, so the no-argument
 * constructor yields a blank instance that serves as the EMPTY sentinel.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.database.ActiveService
import org.joda.time.DateTime

data class ServiceDetailsViewModel(
    val id: String = "",
    val customerId: String = "",
    val type: ActiveService.ServiceType = ActiveService.ServiceType.NO_TYPE,
    val title: String = "",
    val priceType: String = "",
    val status: ActiveService.ServiceStatus = ActiveService.ServiceStatus.NO_STATUS,
    val isStatusPositive: Boolean = false,
    val endsWithinDays: Int? = null,

    val startDate: DateTime? = null,
    val endDate: DateTime? = null,
    val statusStartDate: DateTime? = null,
    val statusEndDate: DateTime? = null,

    val prolongationAction: String = "",
    val isProlongAvailable: Boolean = false,
    val isBuyAvailable: Boolean = false,
    val isActivateAllowed: Boolean = false,

    val isFreezeInfoEnabled: Boolean = false,
    val isFutureFreezeAllowed: Boolean = false,
    val isFreezeAllowed: Boolean = false,
    val freezeLeft: Int = 0,
    val freezeTotal: Int = 0,
    val freezeMinDays: Int = 0,

    val isGuestVisitAllowed: Boolean = false,
    val guestVisitLeft: Int = 0,
    val guestVisitTotal: Int = 0,

    val leftServices: List<SingleServicePreview> = emptyList(),
    val recurrent : Boolean  = false
) {
    /**
     * Relies on the generated data-class equals, so any single field differing from its default
     * (for example freezeLeft = 1) makes this false.
     */
    val isEmpty get() = this == EMPTY

    companion object {
        /**
         * Built with every default.
         */
        val EMPTY = ServiceDetailsViewModel()
    }

    /**
     * countReserves accepts any Number subtype and defaults to the Int 0.
     */
    data class SingleServicePreview(val id: String, val title: String, val count: Int, val countReserves: Number = 0)
}
