/*
 * Blocking screen contract that receives profile refilling data and finishes once refilling
 * succeeded.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileRefillingViewModel

interface ProfileRefillingView : BlockingView {
    fun onDataLoaded(data: ProfileRefillingViewModel)
    fun finishWithSuccess()
}
