/*
 * Screen contract that receives personal training slots and is told when a slot has been selected.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel

interface PersonalTrainingSlotsView : MvpView {
    fun onDataLoaded(data: PersonalTrainingViewModel.Slots)
    fun onSlotSelected()
}
