/*
 * Points help contract that is handed the PointsInfo entries to list.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.database.PointsInfo
import com.elsanor.mobifitnessdemo.mvp.MvpView

interface PointsHelpView : MvpView {
    fun onDataLoaded(items: List<PointsInfo>)
}
