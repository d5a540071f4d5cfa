package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.ActiveService
import com.elsanor.mobifitnessdemo.database.GuestVisit
import com.elsanor.mobifitnessdemo.database.ServiceKit
import com.elsanor.mobifitnessdemo.database.VisitHistoryRecord
import org.joda.time.DateTime
import rx.Observable

/**
 * The customer's purchased services: details, freezing, activation and visits.
 */
interface PurchaseLogic {
    fun getAllServices(customerId: String = ""): Observable<List<ActiveService>>

    /**
     * Services that can pay for a visit to the activity.
     */
    fun getServicesForActivity(activityId: String?): Observable<List<ActiveService>>

    fun getActiveServiceById(customerId: String = "", serviceId: String): Observable<ServiceKit>

    fun freezeServiceKit(customerId: String, serviceId: String, days: Int, startDate: DateTime? = null): Observable<Boolean>

    /**
     * Cancels the freeze [freezeId] of the service, or the current freeze when none is given.
     */
    fun cancelFreeze(customerId: String, serviceId: String, freezeId: String? = null): Observable<Boolean>

    fun activate(customerId: String, serviceId: String): Observable<Boolean>

    /**
     * Days of the customer's visits during the last year.
     */
    fun getLastVisitDays(customerId: String = ""): Observable<List<DateTime>>

    fun getVisitHistory(
        customerId: String,
        serviceId: String?,
        fromServerTime: String?,
        page: Int,
        count: Long
    ): Observable<List<VisitHistoryRecord>>

    fun getGuestVisitHistory(
        customerId: String,
        serviceId: String?,
        fromServerTime: String?,
        page: Int,
        count: Long
    ): Observable<List<GuestVisit>>
}
