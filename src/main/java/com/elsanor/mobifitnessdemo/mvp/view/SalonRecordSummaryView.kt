/*
 * Screen contract for the salon record summary: it receives the model, opens payment or login, and
 * reports a successful reservation.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SalonRecordViewModel

interface SalonRecordSummaryView : MvpView {
    fun onDataLoaded(data: SalonRecordViewModel)
    fun navigateToPayment(paramId: String)
    fun onReserveSuccess()
    fun navigateToLogin()
}
