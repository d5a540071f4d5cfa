/*
 * Declares a rent booking contract built around a RentTemplate. getRecentTemplate and
 * observeTemplate expose it, and list getters supply services, slots, resources and available
 * rents. Setters and removeSlots change selections, and commands create, cancel or clear.
 */
package com.elsanor.mobifitnessdemo.domain.model.logic

import com.elsanor.mobifitnessdemo.database.AvailableRent
import com.elsanor.mobifitnessdemo.database.RentTemplate
import com.elsanor.mobifitnessdemo.database.UserRent
import org.joda.time.DateTime
import rx.Observable

interface RentLogic {
    //getters
    fun getRecentTemplate(): Observable<RentTemplate>
    fun observeTemplate(): Observable<RentTemplate>

    fun getServicesList(): Observable<List<RentTemplate.Service>>
    /**
     * date is nullable and defaults to null, so callers may omit it and implementations must
     * handle the no-date case.
     */
    fun getSlotsList(date: DateTime? = null): Observable<List<RentTemplate.Slot>>

    fun getResourcesList(): Observable<List<RentTemplate.Resource>>

    fun getSelectedSlotsList(): Observable<List<RentTemplate.Slot>>

    fun getUserRentList(clubId: Long? = null): Observable<List<UserRent>>
    fun getTargetRentDetails(fetchFromRemote: Boolean = true): Observable<UserRent>

    fun getAvailableRentsList(): Observable<List<AvailableRent>>

    //utils
    fun removeSlots(options: List<DateTime>)

    //setters
    fun setService(serviceId: String): Observable<Boolean>

    fun setSlots(slots: List<RentTemplate.Slot>): Observable<Boolean>

    fun setResources(resources: List<RentTemplate.Resource>): Observable<Boolean>

    fun setTargetUserRentId(id: String)

    //commands
    fun createRent(): Observable<Boolean>
    /**
     * rentId is nullable and defaults to null, so implementations must handle a call with no id.
     */
    fun cancelRent(rentId: String?=null): Observable<Boolean>

    //template
    fun clear(): Observable<Boolean>
    fun createRentTemplate(service: String): Observable<RentTemplate>
}
