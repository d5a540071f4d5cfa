/*
 * Blocking screen contract that receives rating data and finishes as either succeeded or canceled.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.EventRatingViewModel

interface EventRatingView : BlockingView {
    fun onDataLoaded(data: EventRatingViewModel)
    fun finishWithSuccess()
    fun finishWithCanceled()
}
