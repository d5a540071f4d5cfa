/*
 * Blocking country picker contract that receives its SelectCountryViewModel once data is loaded.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SelectCountryViewModel

interface SelectCountryView : BlockingView {
    fun onDataLoaded(data: SelectCountryViewModel)
}
