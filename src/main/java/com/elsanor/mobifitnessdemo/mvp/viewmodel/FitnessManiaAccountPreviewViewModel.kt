/*
 * Immutable snapshot of a member's main service, its freeze limits, and personal and group session
 * counts. Every field has a default, so EMPTY is built without arguments. The getters below only
 * expose the same fields under other names and compute nothing, while isEmpty relies on data-class
 * equality against EMPTY.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.database.ActiveService

data class FitnessManiaAccountPreviewViewModel(
    val serviceId: String = "",
    val serviceType: ActiveService.ServiceType = ActiveService.ServiceType.NO_TYPE,
    val serviceTotalDays: Int = 0,
    val serviceLeftDays: Int = 0,
    val serviceFreezeAllowedTotal: Int = 0,
    val serviceFreezeAllowedAvailable: Int = 0,
    val serviceFreezeAvailableMinimum: Int = 0,
    val serviceFreezingsAvailable: Boolean = false,
    val serviceFutureFreezingsAvailable: Boolean = false,
    val personalServiceId: String = "",
    val personalServiceType: ActiveService.ServiceType = ActiveService.ServiceType.NO_TYPE,
    val personalServiceTotalSessions: Int = 0,
    val personalServiceAvailableSessions: Int = 0,
    val groupServiceTotalSessions: Int = 0,
    val groupServiceAvailableSessions: Int = 0
) {

    val activeDaysTotal: Int get() = serviceTotalDays
    val activeDaysLeft: Int get() = serviceLeftDays

    /**
     * Freeze values pass through unchanged; nothing here ties days left to the total or to the
     * minimum.
     */
    val freezeDaysTotal: Int get() = serviceFreezeAllowedTotal
    val freezeDaysLeft: Int get() = serviceFreezeAllowedAvailable
    val freezeMinDays: Int get() = serviceFreezeAvailableMinimum
    val isFreezeAllowed: Boolean get() = serviceFreezingsAvailable
    val isFutureFreezeAllowed: Boolean get() = serviceFutureFreezingsAvailable

    val personalWorkoutsTotal: Int get() = personalServiceTotalSessions
    val personalWorkoutsLeft: Int get() = personalServiceAvailableSessions

    val groupWorkoutsTotal: Int get() = groupServiceTotalSessions
    val groupWorkoutsLeft: Int get() = groupServiceAvailableSessions

    /**
     * Any field that differs from its default makes this false. For example, serviceTotalDays = 30
     * with everything else default gives false, while a plain copy of EMPTY gives true.
     */
    val isEmpty: Boolean get() = this == EMPTY

    companion object {
        val EMPTY = FitnessManiaAccountPreviewViewModel()
    }
}
