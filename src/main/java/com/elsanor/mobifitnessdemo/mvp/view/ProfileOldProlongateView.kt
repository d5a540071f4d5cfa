/*
 * Blocking screen contract that receives card prolongation form data and finishes once it
 * succeeds.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileOldProlongateViewModel

interface ProfileOldProlongateView : BlockingView {
    fun onDataChanged(data: ProfileOldProlongateViewModel)
    fun finishWithSuccess()
}
