/*
 * Personal training SKU details contract: it shows one PersonalTrainingViewModel.Sku and is told
 * when that SKU is selected.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel

interface PersonalTrainingSkuDetailsView : MvpView {
    fun onDataLoaded(data: PersonalTrainingViewModel.Sku)
    fun onSkuSelected()
}
