/*
 * Blocking screen contract that receives the prize list and is told when a form was sent.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.PrizeListViewModel

interface PrizesView : BlockingView {
    fun onDataLoaded(model: PrizeListViewModel)
    fun onFormSent()
}
