/*
 * A view contract whose only callback reports that the app's data was reset.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter.impl

import com.elsanor.mobifitnessdemo.mvp.MvpView

interface NavigationView : MvpView {
    fun onAppDataReset()
}
