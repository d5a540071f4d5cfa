/*
 * Staff details contract that exposes a select-mode flag and optional club and staff ids as
 * properties, alongside callbacks for loaded data, selection and a prepared record.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel

interface SalonRecordStaffDetailsView : MvpView {
    val isActionSelect: Boolean
    val clubId: String?
    val staffId: String?
    fun onDataLoaded(data: SalonRecordViewModel.Staff)
    fun onSelected()
    fun onRecordPrepared()
}
