/*
 * Declares the start screen presenter, which loads data for a numeric id.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.StartView

interface StartPresenter: Presenter<StartView> {
    fun loadData(id: Long)
}
