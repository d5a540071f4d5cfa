/*
 * Declares the rent details presenter for its view, with parameterless load and cancel calls.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.UserRentDetailsView

interface UserRentDetailsPresenter : Presenter<UserRentDetailsView> {
    fun loadData()
    fun cancelRent()
}
