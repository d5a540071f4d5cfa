/*
 * Screen contract that receives personal training SKUs and finishes with whether the purchase
 * succeeded.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PersonalTrainingViewModel.Skus

interface PersonalTrainingSkusView : MvpView {
    fun onDataLoaded(data: Skus)
    fun finishWithResult(isSuccessPurchase: Boolean)
}
