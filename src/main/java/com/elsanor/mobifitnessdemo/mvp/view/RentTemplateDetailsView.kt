/*
 * Screen contract that receives the details state of one rent template through a single callback.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.RentTemplateDetailsViewState

interface RentTemplateDetailsView : MvpView {
    fun onDataLoaded(data: RentTemplateDetailsViewState)
}
