/*
 * Declares a presenter for SalonRecordStaffsView that loads data, filters by text defaulting to
 * empty, selects a staff string, and confirms.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordStaffsView

interface SalonRecordStaffsPresenter : Presenter<SalonRecordStaffsView> {

    fun getData()
    fun updateFilter(filter: String = "")
    fun select(staff: String)
    fun confirm()
}
