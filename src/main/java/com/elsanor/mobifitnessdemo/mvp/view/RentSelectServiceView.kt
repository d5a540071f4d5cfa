/*
 * Screen contract that receives rent service choices and finishes with a success flag.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentSelectServiceViewState

interface RentSelectServiceView : MvpView {
    fun onDataLoaded(data: RentSelectServiceViewState)
    fun finishWithResult(success: Boolean)
}
