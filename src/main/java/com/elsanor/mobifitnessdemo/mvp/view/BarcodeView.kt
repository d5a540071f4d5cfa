/*
 * Receives the barcode screen's state whenever it is loaded.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.BarcodeViewState

interface BarcodeView : MvpView {
    fun onDataLoaded(data: BarcodeViewState)
}
