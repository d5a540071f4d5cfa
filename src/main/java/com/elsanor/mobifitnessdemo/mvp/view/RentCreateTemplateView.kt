/*
 * Screen contract that receives rent template creation state and is asked to start a new rent.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentCreateTemplateViewState

interface RentCreateTemplateView : MvpView {
    fun onDataLoaded(data: RentCreateTemplateViewState)
    fun startNewRent()
}
