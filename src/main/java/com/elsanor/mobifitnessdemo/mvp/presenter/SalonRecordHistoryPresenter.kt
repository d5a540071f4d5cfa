/*
 * Declares a presenter for SalonRecordHistoryView that is given a club, loads data, and deletes,
 * repeats or reschedules records addressed by a string id.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordHistoryView

interface SalonRecordHistoryPresenter : Presenter<SalonRecordHistoryView> {
    fun setClub(club: String)
    fun getData()
    fun deleteRecord(recordId: String)
    fun repeatRecord(recordId: String)
    fun rescheduleRecord(recordId: String)
}
