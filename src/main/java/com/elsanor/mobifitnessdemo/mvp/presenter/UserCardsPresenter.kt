/*
 * Declares the user cards presenter, loading by a string key and receiving string data separately.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.UserCardsView

interface UserCardsPresenter : Presenter<UserCardsView> {
    fun loadData(key: String)
    fun setData(data: String)
}
