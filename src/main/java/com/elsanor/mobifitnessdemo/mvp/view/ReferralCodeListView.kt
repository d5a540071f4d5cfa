/*
 * Screen contract that receives promo code list state and opens points getting for a given code.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.PromoCodeListViewState

interface ReferralCodeListView : MvpView {
    fun onDataLoaded(data: PromoCodeListViewState)
    fun navigateToGetPoint(code: String)
}
