/*
 * Reads and changes a customer's purchased services and visit history through ServerApi, with each
 * call on the io scheduler. DtoMapper turns responses into entities, and a missing list result
 * becomes an empty list rather than an error. FranchisePrefs is read only for the minimal freeze
 * length when a ServiceKit is built.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic.impl

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.database.GuestVisit
import com.elsanor.mobifitnessdemo.database.ServiceKit
import com.elsanor.mobifitnessdemo.database.VisitHistoryRecord
import com.elsanor.mobifitnessdemo.domain.model.logic.PurchaseLogic
import com.elsanor.mobifitnessdemo.domain.model.preferences.FranchisePrefs
import com.elsanor.mobifitnessdemo.utils.TimeUtils
import org.joda.time.DateTime
import rx.Observable
import rx.schedulers.Schedulers
import javax.inject.Inject

class PurchaseLogicImpl @Inject constructor(
    private val serverApi: ServerApi,
    private val franchisePrefs: FranchisePrefs
) : PurchaseLogic {

    override fun getAllServices(customerId: String): Observable<List<ActiveService>> {
        // A null result gives an empty list, not an error.
        return serverApi.getAllActiveServices(customerId)
            .map { response -> response.result?.map(DtoMapper::createActiveService).orEmpty() }
            .subscribeOn(Schedulers.io())
    }

    override fun getServicesForActivity(activityId: String?): Observable<List<ActiveService>> {
        return serverApi.getActiveServicesForActivity(activityId)
            .map { response -> response.result?.map(DtoMapper::createActiveService).orEmpty() }
            .subscribeOn(Schedulers.io())
    }

    // The franchise's minimal freeze length applies when the service sets none
    override fun getActiveServiceById(customerId: String, serviceId: String): Observable<ServiceKit> {
        // ServerApi takes the service id before the customer id here. A missing result fails with
        // MobiException code 3.
        return serverApi.getActiveServiceDetails(serviceId, customerId)
            .map { response ->
                response.result?.let { DtoMapper.createServiceKit(it, franchisePrefs.minFreezeDays) }
                    ?: throw MobiException(3, "No service found (id $serviceId)")
            }
            .subscribeOn(Schedulers.io())
    }

    override fun freezeServiceKit(customerId: String, serviceId: String, days: Int, startDate: DateTime?): Observable<Boolean> {
        // With no start date the freeze starts today. The date is sent in the server's simple date
        // format and the day count as a string.
        val date = TimeUtils.getSimpleDateServerFormat(startDate ?: DateTime.now())
        return serverApi.freeze(serviceId, days.toString(), date, customerId)
            .subscribeOn(Schedulers.io())
    }

    override fun cancelFreeze(customerId: String, serviceId: String, freezeId: String?): Observable<Boolean> {
        return serverApi.cancelFreeze(serviceId, freezeId, customerId)
            .subscribeOn(Schedulers.io())
    }

    override fun activate(customerId: String, serviceId: String): Observable<Boolean> {
        return serverApi.activate(serviceId, customerId)
            .subscribeOn(Schedulers.io())
    }

    override fun getLastVisitDays(customerId: String): Observable<List<DateTime>> {
        // A single now value bounds the window, so the range runs exactly one year back from the
        // same instant.
        val now = DateTime.now()
        // Each record gives the start dates of its events, or its own start date when none of its
        // events has one. Dates are cut to the start of the day, deduplicated and sorted
        // ascending, so visits at 10:00 and 18:00 on one day give a single entry.
        return serverApi.getVisitHistory(
            null, null, null, null,
            TimeUtils.getSimpleDateServerFormat(now.minusYears(1)),
            TimeUtils.getSimpleDateServerFormat(now),
            customerId
        )
            .map { response ->
                response.result.orEmpty()
                    .map(DtoMapper::createVisitHistoryRecord)
                    .flatMap { record ->
                        record.historyEvents.mapNotNull { it.startDate }
                            .ifEmpty { listOfNotNull(record.startDate) }
                    }
                    .map { it.withTimeAtStartOfDay() }
                    .distinct()
                    .sorted()
            }
            .subscribeOn(Schedulers.io())
    }

    override fun getVisitHistory(
        customerId: String,
        serviceId: String?,
        fromServerTime: String?,
        page: Int,
        count: Long
    ): Observable<List<VisitHistoryRecord>> {
        // Paged by page and count from fromServerTime, with the date-range arguments left null.
        return serverApi.getVisitHistory(serviceId, fromServerTime, page, count, null, null, customerId)
            .map { response -> response.result?.map(DtoMapper::createVisitHistoryRecord).orEmpty() }
            .subscribeOn(Schedulers.io())
    }

    override fun getGuestVisitHistory(
        customerId: String,
        serviceId: String?,
        fromServerTime: String?,
        page: Int,
        count: Long
    ): Observable<List<GuestVisit>> {
        // Same paging as getVisitHistory, mapped to GuestVisit.
        return serverApi.getGuestVisitHistory(serviceId, fromServerTime, page, count, customerId)
            .map { response -> response.result?.map(DtoMapper::createGuestVisit).orEmpty() }
            .subscribeOn(Schedulers.io())
    }
}
