/*
 * Presenter contract for a points history screen, with a single loadData call that takes no
 * arguments.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.PointsHistoryView

interface PointsHistoryPresenter : Presenter<PointsHistoryView> {

    fun loadData()

}
