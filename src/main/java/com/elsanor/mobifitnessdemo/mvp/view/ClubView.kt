/*
 * Club details contract: it receives the loaded details and is told when a booking record is
 * prepared.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubDetailsViewModel

interface ClubView : MvpView {
    fun onDataLoaded(data: ClubDetailsViewModel)
    fun onRecordPrepared()
}
