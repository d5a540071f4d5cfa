/*
 * Presenter contract for NavigationView, taken from the impl package, with one franchise-change
 * callback.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.presenter.impl.NavigationView

interface NavigationPresenter : Presenter<NavigationView> {

    fun onFranchiseChange()
}
