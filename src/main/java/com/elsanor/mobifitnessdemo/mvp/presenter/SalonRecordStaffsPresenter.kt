package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.SalonRecordStuffsView

interface SalonRecordStaffsPresenter : Presenter<SalonRecordStuffsView> {

    fun getData()
    fun updateFilter(filter: String = "")
    fun select(staff: String)
    fun confirm()
}
