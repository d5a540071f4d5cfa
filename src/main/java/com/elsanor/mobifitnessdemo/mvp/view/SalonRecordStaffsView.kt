/*
 * Salon staff list contract: it shows the Staffs part of SalonRecordViewModel and is told of
 * confirmation.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel

interface SalonRecordStaffsView : MvpView {
    fun onDataLoaded(data: SalonRecordViewModel.Staffs)
    fun onConfirmed()
}
