/*
 * Declares a presenter for SalonRecordStaffDetailsView with three actions that take no parameters:
 * loading data, selecting, and preparing for a record.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordStaffDetailsView

interface SalonRecordStaffDetailsPresenter : Presenter<SalonRecordStaffDetailsView>{
    fun getData()
    fun select()
    fun prepareForRecord()
}
