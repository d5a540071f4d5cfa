/*
 * Presenter contract for AuthTypeSelectingView that loads data and selects an auth type given as a
 * string.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.AuthTypeSelectingView

interface AuthTypeSelectingPresenter : Presenter<AuthTypeSelectingView> {

    fun loadData()

    fun selectType(type: String)

}
