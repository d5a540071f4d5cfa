/*
 * Blocking city list contract: it shows the cities and is told when a selection succeeds.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.CityListViewModel

interface FranchiseCityListView : BlockingView {
    fun onDataLoaded(data: CityListViewModel)
    fun onItemSelectSuccessful()
}
