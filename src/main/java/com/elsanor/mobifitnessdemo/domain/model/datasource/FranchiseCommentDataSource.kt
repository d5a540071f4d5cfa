/*
 * Declares paged loading of staff comments and single-comment details, scoped by a staff id and an
 * optional club id.
 */
package com.elsanor.mobifitnessdemo.domain.model.datasource

import com.elsanor.mobifitnessdemo.domain.model.entity.SalonStaffComment
import rx.Observable

interface FranchiseCommentDataSource {

    fun setStaff(staffId: String)

    fun setClub(clubId: String?)

    /**
     * page defaults to 1 when omitted.
     */
    fun getCommentList(page: Int = 1): Observable<List<SalonStaffComment>>

    fun getCommentDetails(commentId: String): Observable<SalonStaffComment>
}
