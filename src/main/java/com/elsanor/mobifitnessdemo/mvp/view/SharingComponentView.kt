/*
 * Sharing component contract that receives changes to its SharingViewModel.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SharingViewModel

interface SharingComponentView : MvpView {
    fun onDataChanged(data: SharingViewModel)
}
