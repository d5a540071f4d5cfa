/*
 * Screen contract that receives one user rent's details and is told when cancelling it succeeded.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.UserRentDetailsViewState

interface UserRentDetailsView : MvpView {
    fun onDataLoaded(data: UserRentDetailsViewState)
    fun onCancelSuccess()
}
