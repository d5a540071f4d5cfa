/*
 * Barrier gate screen: receives state changes and messages to show about the barrier.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.BarrierGateViewState

interface BarrierGateView : MvpView {
    fun onDataChanged(state: BarrierGateViewState)
    fun showBarrierMessage(message: String)
}
