/*
 * Blocking presenter contract for SelectCountryView, with loadData and a setFilter that accepts
 * null.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.SelectCountryView

interface SelectCountryPresenter : BlockingPresenter<SelectCountryView> {
    fun loadData()
    fun setFilter(filter: String?)
}
