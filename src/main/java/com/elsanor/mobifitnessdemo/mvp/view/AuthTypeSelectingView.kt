/*
 * Authorization type selection screen; it only receives its state.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.viewstate.AuthTypeSelectingViewState

interface AuthTypeSelectingView : MvpView {
    fun onDataLoaded(data: AuthTypeSelectingViewState)
}
