/*
 * Declares a presenter for SalonRecordServicesView that loads data, filters by text (empty by
 * default), sets an express-only flag, adds or removes services, and confirms.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordServicesView

interface SalonRecordServicesPresenter : Presenter<SalonRecordServicesView> {

    fun getData()
    fun updateFilter(filter: String = "")
    fun setOnlyExpressFlag(flag: Boolean)
    fun addService(service: String)
    fun removeService(service: String)
    fun confirm()
}
