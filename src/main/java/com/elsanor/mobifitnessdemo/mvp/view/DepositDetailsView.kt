/*
 * Blocking screen contract for deposit details that also supplies its own today and yesterday
 * titles, refreshes a footer and opens replenishment.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.model.DepositDetailsViewModel

interface DepositDetailsView : BlockingView {
    fun getTodayTitle(): String
    fun getYesterdayTitle(): String
    fun updateFooterState()
    fun onDataLoaded(data: DepositDetailsViewModel)
    fun navigateToDepositReplenishment(paramId: String)
}
