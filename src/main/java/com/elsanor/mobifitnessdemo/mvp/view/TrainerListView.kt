/*
 * Trainer list contract that receives the whole list as one TrainerListViewModel.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.TrainerListViewModel

interface TrainerListView : MvpView {
    fun onDataLoaded(data: TrainerListViewModel)
}
