/*
 * Declares a presenter for RentSelectServiceView with a single action that selects a service given
 * as a string.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.RentSelectServiceView

interface RentSelectServicePresenter : Presenter<RentSelectServiceView> {

    fun selectService(service: String)
}
