/*
 * Presenter contract for GetPointsView whose only added operation is loadData.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.view.GetPointsView

interface GetPointsPresenter : Presenter<GetPointsView> {

    fun loadData()
}
