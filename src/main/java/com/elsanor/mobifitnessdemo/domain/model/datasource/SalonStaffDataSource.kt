package com.elsanor.mobifitnessdemo.domain.model.datasource

import com.elsanor.mobifitnessdemo.api.models.SalonStaff
import org.joda.time.DateTime
import rx.Observable

/**
 * The salon's staff able to do the chosen services at the chosen time.
 */
interface SalonStaffDataSource {
    fun setClub(clubId: String?)
    fun setSlot(dateTime: DateTime?)
    fun setServices(serviceIds: List<String>)

    fun getStaffList(): Observable<List<SalonStaff>>
    fun getStaffDetails(staffId: String): Observable<SalonStaff>
}
