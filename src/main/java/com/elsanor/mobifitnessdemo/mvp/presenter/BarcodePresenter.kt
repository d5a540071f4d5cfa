/*
 * Presenter contract for BarcodeView with a single load call, in which isCancelable is false when
 * callers omit it.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.BarcodeView

interface BarcodePresenter : Presenter<BarcodeView> {
    fun loadData(barcode: String, isEditable: Boolean, title: String, isCancelable: Boolean = false)
}
