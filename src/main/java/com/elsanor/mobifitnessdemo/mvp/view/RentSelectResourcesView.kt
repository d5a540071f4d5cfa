/*
 * Screen contract for choosing rent resources: it receives state, shows a details dialog built
 * from a state, and finishes with a selection flag.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentSelectResourcesViewState

interface RentSelectResourcesView : MvpView {
    fun onDataLoaded(data: RentSelectResourcesViewState)
    fun showResourceDetailsDialog(state: RentSelectResourcesViewState)
    fun finishWithResult(isSelected: Boolean)
}
