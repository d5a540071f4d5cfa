/*
 * Presenter contract for FitnessManiaBottomButtonsView whose only added operation is loadData.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.FitnessManiaBottomButtonsView

interface FitnessManiaBottomButtonsPresenter : Presenter<FitnessManiaBottomButtonsView> {

    fun loadData()
}
