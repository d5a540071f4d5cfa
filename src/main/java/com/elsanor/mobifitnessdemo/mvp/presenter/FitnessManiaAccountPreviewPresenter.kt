/*
 * Declares an account preview presenter: load data, then handle choosing the main service, frosts
 * or the personal service.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.FitnessManiaAccountPreviewView

interface FitnessManiaAccountPreviewPresenter : Presenter<FitnessManiaAccountPreviewView> {
    fun loadData()
    fun selectMainService()
    fun selectFrosts()
    fun selectPersonalService()
}
