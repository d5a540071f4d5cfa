/*
 * Comments about a salon staff member; setClub and setStaff choose which club and staff the
 * returned Observables load comments for.
 */
package com.elsanor.mobifitnessdemo.domain.model.datasource;

import com.elsanor.mobifitnessdemo.domain.model.entity.SalonStaffComment;

import java.util.List;

import rx.Observable;

public interface SalonStaffCommentDataSource {

    void setClub(String clubId);

    void setStaff(String staffId);

    Observable<List<SalonStaffComment>> getCommentList();

    Observable<SalonStaffComment> getCommentDetails(String commentId);
}
