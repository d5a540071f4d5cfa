/*
 * Debt preview contract: it shows a DebtPreviewViewModel and opens the debts screen with a string
 * parameter id.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.DebtPreviewViewModel

interface DebtPreviewView : MvpView {
    fun onDataLoaded(data: DebtPreviewViewModel)
    fun navigateToDebts(paramId: String)
}
