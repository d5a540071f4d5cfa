package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel

interface SalonRecordStuffsView : MvpView {
    fun onDataLoaded(data: SalonRecordViewModel.Stuffs)
    fun onConfirmed()
}
