/*
 * Screen contract that receives the user's rent state through one callback.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.UserRentViewState

interface UserRentView : MvpView {
    fun onDataLoaded(data: UserRentViewState)
}
