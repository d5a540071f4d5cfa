/*
 * Presenter contract for AuthOutgoingView that loads data by id and token and handles clicks by a
 * string button id.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.AuthOutgoingView

interface AuthOutgoingPresenter : Presenter<AuthOutgoingView> {

    fun onButtonClicked(buttonId: String)

    fun loadData(id: String, token: String)

}
