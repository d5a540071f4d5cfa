/*
 * Screen contract for choosing rent slots: it receives state, shows slot details from a state, and
 * finishes with a success flag.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentSelectSlotsViewState

interface RentSelectSlotsView : MvpView {
    fun onDataLoaded(data: RentSelectSlotsViewState)
    fun showSlotDetailsDialog(state: RentSelectSlotsViewState)
    fun finishWithResult(success: Boolean)
}
