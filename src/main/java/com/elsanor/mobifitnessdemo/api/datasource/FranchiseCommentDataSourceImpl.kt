/*
 * Loads a staff member's comments from the server in pages of 20, newest first, and answers detail
 * requests from the last loaded page when possible. setClub and setStaff set the filters used by
 * both queries. Changing either one clears the cache, so details never come from another staff
 * member's or club's list.
 */
package com.elsanor.mobifitnessdemo.api.datasource

import com.elsanor.mobifitnessdemo.api.MobiException
import com.elsanor.mobifitnessdemo.api.network.ServerApi
import com.elsanor.mobifitnessdemo.domain.model.datasource.FranchiseCommentDataSource
import com.elsanor.mobifitnessdemo.domain.model.entity.SalonStaffComment
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.DtoMapper
import rx.Observable
import rx.schedulers.Schedulers

class FranchiseCommentDataSourceImpl(
        private val serverApi: ServerApi
) : FranchiseCommentDataSource {
    private var clubId: String? = null
    private var dataCache = emptyList<SalonStaffComment>()
    private var staffId = ""

    override fun setClub(clubId: String?) {
        if (this.clubId != clubId) dataCache = emptyList()
        this.clubId = clubId
    }

    override fun setStaff(id: String) {
        if (staffId != id) dataCache = emptyList()
        staffId = id
    }

    override fun getCommentList(page: Int): Observable<List<SalonStaffComment>> {
        // Negating the millis sorts the list in descending date order. Each page replaces the
        // cache rather than adding to it, so only the latest page can serve details.
        return serverApi.getFranchiseComments(staffId, clubId, null, page, 20, null, null)
                .map { it.result?.map(DtoMapper::createComment)?.sortedBy { -it.date.millis } ?: emptyList() }
                .doOnNext { dataCache = it }
                .subscribeOn(Schedulers.io())
    }

    override fun getCommentDetails(id: String): Observable<SalonStaffComment> {
        // The cache is searched at call time. On a miss, the server is queried by id, and a
        // missing or empty result fails with MobiException code 3.
        val cachedItem = dataCache.find { it.id == id }
                ?: return serverApi.getFranchiseComments(staffId, clubId, id, null, null, null, null)
                .map { it.result?.firstOrNull()?.let(DtoMapper::createComment) ?: throw MobiException(3, "No staff comment found (id $id)") }
                .subscribeOn(Schedulers.io())
        return Observable.just(cachedItem).subscribeOn(Schedulers.io())
    }
}
