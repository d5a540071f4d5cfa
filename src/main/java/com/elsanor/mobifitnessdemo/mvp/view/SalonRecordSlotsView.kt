/*
 * Salon slots picker contract: it shows the Slots part of SalonRecordViewModel and is told when a
 * slot is chosen.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel

interface SalonRecordSlotsView : MvpView {
    fun onDataLoaded(data: SalonRecordViewModel.Slots)
    fun onSlotSelected()
}
