/*
 * Loads a club's salon staff for the chosen slot and services, and serves single staff members
 * from the last loaded list. Each setter clears that cache only when its value really changes, so
 * getStaffDetails fetches the whole list again after any change of club, slot or services. The
 * list is sorted by sortOrder and then title. Missing JSON fields become empty strings, empty
 * lists or zero.
 */
package com.elsanor.mobifitnessdemo.api.datasource

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.models.SalonStaff
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.api.network.json.SalonStaffJson
import com.elsanor.mobifitnessdemo.domain.model.datasource.SalonStaffDataSource
import org.joda.time.DateTime
import rx.Observable
import rx.schedulers.Schedulers

class SalonStaffDataSourceImpl(private val serverApi: ServerApi) : SalonStaffDataSource {
    private var clubId: String? = null
    private var dateTime: DateTime? = null
    private var serviceIds: List<String> = emptyList()
    private var dataCache: List<SalonStaff> = emptyList()

    override fun setClub(clubId: String?) {
        if (this.clubId != clubId) dataCache = emptyList()
        this.clubId = clubId
    }

    override fun setSlot(dateTime: DateTime?) {
        if (this.dateTime != dateTime) dataCache = emptyList()
        this.dateTime = dateTime
    }

    override fun setServices(serviceIds: List<String>) {
        // List equality compares elements in order, so the same ids in a new order also clear the
        // cache.
        if (this.serviceIds != serviceIds) dataCache = emptyList()
        this.serviceIds = serviceIds
    }

    override fun getStaffList(): Observable<List<SalonStaff>> {
        // An empty service list is sent as null rather than as an empty list.
        return serverApi.getSalonStaffs(clubId, serviceIds.takeIf { it.isNotEmpty() }, dateTime)
                .map { response ->
                    response.result?.map(::createStaff)
                            ?.sortedWith(compareBy({ it.sortOrder }, { it.title }))
                            ?: emptyList()
                }
                .doOnNext { dataCache = it }
                .subscribeOn(Schedulers.io())
    }

    override fun getStaffDetails(staffId: String): Observable<SalonStaff> {
        // Only the cache is searched first. A miss reloads the full list, which also refills the
        // cache, and an id still absent ends in a MobiException error.
        val cachedItem = dataCache.find { it.id == staffId }
        if (cachedItem != null) return Observable.just(cachedItem)
        return getStaffList()
                .map { list -> list.find { it.id == staffId } ?: throw MobiException(3, "No staff found (id $staffId)") }
    }

    private fun createStaff(json: SalonStaffJson) = SalonStaff(
            id = json.id ?: "",
            title = json.title ?: "",
            description = json.description ?: "",
            clubs = json.clubs ?: emptyList(),
            sortOrder = json.sortOrder ?: 0,
            facePhoto = json.facePhoto ?: "",
            photo = json.photo ?: "",
            position = json.position ?: "",
            rating = json.rating ?: 0,
            commentsCount = json.commentsCount ?: 0
    )
}
