/*
 * Screen contract that shows one salon record service and is told when it is selected.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel

interface SalonRecordServiceDetailsView : MvpView {
    fun onDataLoaded(data: SalonRecordViewModel.Service)
    fun onSelected()
}
