/*
 * Screen contract that receives reservation data and opens shopping or payment, each by a
 * parameter id string.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubReserveViewModel

interface ClubReserveView : MvpView {
    fun onDataChanged(data: ClubReserveViewModel)
    fun navigateToShopping(paramId: String)
    fun navigateToPayment(paramId: String)
}
