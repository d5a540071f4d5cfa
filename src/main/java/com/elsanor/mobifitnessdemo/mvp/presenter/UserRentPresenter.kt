/*
 * Declares the rent presenter, with a load call and a string-based rent selection callback.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.UserRentView

interface UserRentPresenter : Presenter<UserRentView> {
    fun loadData()
    fun onRentSelected(rent: String)
}
