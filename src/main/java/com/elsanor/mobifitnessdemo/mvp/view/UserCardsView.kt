/*
 * Screen contract that receives the user cards state through one callback.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.UserCardsViewState

interface UserCardsView : MvpView {
    fun onDataLoaded(data: UserCardsViewState)
}
