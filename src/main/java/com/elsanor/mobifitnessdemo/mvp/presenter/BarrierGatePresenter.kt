/*
 * Presenter contract for BarrierGateView that loads data and requests that the barrier gate be
 * opened.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.BarrierGateView

interface BarrierGatePresenter : Presenter<BarrierGateView> {
    fun loadData()

    fun openBarrierGate()

}
