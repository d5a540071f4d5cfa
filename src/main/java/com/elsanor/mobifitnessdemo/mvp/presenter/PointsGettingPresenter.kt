/*
 * Presenter contract for a points-earning screen, where the loadData flag separates a plain load
 * from a refresh.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PointsGettingView

interface PointsGettingPresenter : Presenter<PointsGettingView> {

    fun loadData(refresh: Boolean)

}
