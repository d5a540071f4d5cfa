/*
 * Chooses one primary service of a given type from a list of active services. Each public entry
 * point keeps only items of the wanted type whose status is ACTIVE, FROZEN or NOT_ACTIVE. It sorts
 * them ascending with its own comparator and returns the first, or null when nothing passes the
 * filter.
 */
package com.elsanor.mobifitnessdemo.domain.model.utils

import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.database.ActiveService.ServiceStatus
import com.elsanor.mobifitnessdemo.database.ActiveService.ServiceType
import org.joda.time.DateTime

object NomenclatureHelper {
    fun getPrimaryMembershipService(items:List<ActiveService>): ActiveService? = getPrimaryService(
        items, ServiceType.MEMBERSHIP,
        compareBy(::comparableByStatus, ::comparableByDate)
    )

    /**
     * When status ranks are equal, packages are ordered by ascending balance as a float, and
     * compareBy puts a null balance before any number.
     */
    fun getPrimaryPackageService(items:List<ActiveService>): ActiveService? = getPrimaryService(
        items,
        ServiceType.PACKAGE,
        compareBy(::comparableByStatus, { it.balance?.toFloat() })
    )

    /**
     * Returns the first service of the given type with an available status, ordered by [comparator]
     */
    private fun getPrimaryService(
        items: List<ActiveService>,
        type: ServiceType,
        comparator: Comparator<ActiveService>
    ): ActiveService? {
        val availableStatuses = getAvailableStatuses()
        return items
            .filter { (type == it.type) && (availableStatuses.contains(it.status)) }
            .sortedWith(comparator)
            .firstOrNull()
    }

    private fun getAvailableStatuses(): List<ServiceStatus> =
        listOf(ServiceStatus.ACTIVE, ServiceStatus.FROZEN, ServiceStatus.NOT_ACTIVE)

    /**
     * ACTIVE and FROZEN tie at rank 1, so the next comparator decides between them, and NOT_ACTIVE
     * ranks 2.
     */
    fun comparableByStatus(service: ActiveService): Comparable<*> =
        when (service.status) {
            ServiceStatus.ACTIVE -> 1
            ServiceStatus.FROZEN -> 1
            ServiceStatus.NOT_ACTIVE -> 2
            else -> 999
        }

    fun comparableByDate(service: ActiveService): Comparable<*> {
        val date: DateTime? =
            when (service.status) {
                ServiceStatus.ACTIVE -> service.endDate
                ServiceStatus.FROZEN -> service.endDate
                ServiceStatus.NOT_ACTIVE -> service.statusDate
                else -> service.endDate
            }
        // A missing date becomes the largest instant, so that service sorts after dated ones of
        // equal rank.
        return date ?: DateTime(Long.MAX_VALUE)
    }
}
