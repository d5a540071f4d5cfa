/*
 * Salon booking history contract: it shows the history, is told when a repeat booking is prepared,
 * and opens rescheduling by id.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordHistoryViewModel

interface SalonRecordHistoryView : MvpView {
    fun onDataLoaded(data: SalonRecordHistoryViewModel)
    fun onRepeatRecordPrepared()
    fun navigateToReschedule(paramId: String)
}
