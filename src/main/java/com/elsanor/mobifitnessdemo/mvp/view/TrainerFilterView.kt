/*
 * Screen contract that supplies its club id, receives the trainer filter model and can close
 * itself.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.TrainerFilterViewModel

interface TrainerFilterView : MvpView {
    fun getClubId(): Long
    fun onDataLoaded(model: TrainerFilterViewModel)
    fun closeScreen()
}
