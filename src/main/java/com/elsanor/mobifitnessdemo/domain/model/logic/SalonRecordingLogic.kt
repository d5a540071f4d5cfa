/*
 * Declares a salon booking contract: getters list services, dates, slots, bookings and staff.
 * Setters for staff, express mode, services, slot, club and comment each emit a Boolean, and
 * observeTemplate streams a SalonRecordSummary. Commands create, cancel, reschedule or repeat
 * records.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.api.models.SalonBooking
import com.elsanor.mobifitnessdemo.api.models.SalonReserveResult
import com.elsanor.mobifitnessdemo.api.models.SalonService
import com.elsanor.mobifitnessdemo.api.models.SalonServicesGroup
import com.elsanor.mobifitnessdemo.database.SalonRecordSummary
import com.elsanor.mobifitnessdemo.domain.model.datasource.SalonStaffDataSource
import org.joda.time.DateTime
import rx.Observable

interface SalonRecordingLogic {
    //getters
    fun observeTemplate(operationId: String = ""): Observable<SalonRecordSummary>
    fun getServices(): Observable<List<SalonServicesGroup>>
    fun getServiceDetails(id: String): Observable<SalonService>
    fun getDates(): Observable<List<DateTime>>
    fun getSlots(date: DateTime): Observable<List<DateTime>>
    fun getUpcomingBookings(fio: String): Observable<List<SalonBooking>>
    fun getHistoryBookings(fio: String): Observable<List<SalonBooking>>
    /**
     * Returns a SalonStaffDataSource directly, not an Observable, and takes an advanced flag.
     */
    fun getStaffDataSource(advanced: Boolean): SalonStaffDataSource

    //setters
    fun setStaff(workerId: String): Observable<Boolean>
    fun setExpressEnabled(enabled: Boolean): Observable<Boolean>
    /**
     * addService and removeService each take a single id, so a selection of several services is
     * built by repeated calls.
     */
    fun addService(serviceId: String): Observable<Boolean>
    fun removeService(serviceId: String): Observable<Boolean>
    fun setSlot(time: DateTime): Observable<Boolean>
    fun setClub(franchiseId: String): Observable<Boolean>
    fun setComment(comment: String): Observable<Boolean>
    //commands
    fun setActiveRecord(fio: String): Observable<String>
    fun removeActiveRecord(): Observable<Boolean>
    fun createReserve(): Observable<SalonReserveResult>

    fun cancelReserve(recordId: String, clubId: String): Observable<Boolean>
    fun reschedule(): Observable<Boolean>

    /**
     * prepareForReschedule takes the new ids while reschedule takes none, so reschedule relies on
     * state kept by the implementation, such as what prepareForReschedule set.
     */
    fun prepareForReschedule(newRecordId: String, newClubId: String): Observable<Boolean>

    fun repeatRecord(recordId: String, clubId: String): Observable<Boolean>
}
