/*
 * Salon services picker contract: it shows the Services part of SalonRecordViewModel and is told
 * of confirmation.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel

interface SalonRecordServicesView : MvpView {
    fun onDataLoaded(data: SalonRecordViewModel.Services)
    fun onConfirmed()
}
