/*
 * Declares a presenter for RentCreateTemplateView that loads data and receives the chosen room as
 * a list position.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.RentCreateTemplateView

interface RentCreateTemplatePresenter : Presenter<RentCreateTemplateView> {

    fun loadData()
    fun onRoomSelected(position: Int)
}
