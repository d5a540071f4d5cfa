/*
 * Declares a presenter for SalonRecordSummaryView that is given a club and a comment, adds or
 * deletes records or removes one by position, drops a service, the staff or the slot, and submits.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordSummaryView

interface SalonRecordSummaryPresenter : Presenter<SalonRecordSummaryView> {

    fun setClub(club: String)
    fun addRecord()
    fun removeService(service: String)
    fun clearStaff()
    fun clearSlot()
    fun deleteRecord()
    fun removeRecord(position: Int)
    fun setComment(comment: String)
    fun submit()
}
