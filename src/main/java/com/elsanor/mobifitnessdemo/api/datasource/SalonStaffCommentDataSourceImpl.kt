/*
 * Fetches a staff member's comments from the server through ServerApi, turns them into domain
 * comments ordered newest first, and keeps the last list in memory. setClub and setStaff choose
 * which comments are requested, and they empty the cache when the club or staff changes.
 * getCommentList refreshes the cache, and getCommentDetails reads from the cache before falling
 * back to a request for a single comment.
 */
package com.elsanor.mobifitnessdemo.api.datasource

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.domain.model.datasource.SalonStaffCommentDataSource
import com.elsanor.mobifitnessdemo.domain.model.entity.SalonStaffComment
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.DtoMapper
import rx.Observable
import rx.schedulers.Schedulers

class SalonStaffCommentDataSourceImpl(private val serverApi: ServerApi) : SalonStaffCommentDataSource {
    private var clubId: String? = null
    private var dataCache: List<SalonStaffComment> = emptyList()
    private var staffId = ""

    override fun setClub(clubId: String?) {
        if (this.clubId != clubId) {
            dataCache = emptyList()
        }
        this.clubId = clubId
    }

    override fun setStaff(id: String) {
        if (staffId != id) {
            dataCache = emptyList()
        }
        this.staffId = id
    }

    override fun getCommentList(): Observable<List<SalonStaffComment>> {
        return serverApi
                .getStaffComments(staffId, clubId, null, null, null)
                .map({
                    // Sorting by the negated millis puts the newest comment first, and a null
                    // result becomes an empty list.
                    it.result?.map { DtoMapper.createComment(it)}?.sortedBy { -it.date.millis } ?: emptyList()
                })
                .doOnNext { dataCache = it }
                .subscribeOn(Schedulers.io())
    }

    override fun getCommentDetails(id: String): Observable<SalonStaffComment> {
        // A cached comment is returned without a network call; otherwise the id is passed as the
        // third query argument, and an empty result fails with MobiException code 3.
        return dataCache.find { it.id == id }?.let { Observable.just(it) }?.subscribeOn(Schedulers.io())
                ?: serverApi.getStaffComments(staffId, clubId, id, null, null)
                .map { it.result?.firstOrNull()?.let { DtoMapper.createComment(it) } ?: throw MobiException(3, "No staff comment found (id $id)") }
                .subscribeOn(Schedulers.io())
    }
}
