/*
 * Blocking presenter contract for FranchiseCityListView that loads cities, filters them by text
 * and selects one.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FranchiseCityListView

interface FranchiseCityListPresenter: BlockingPresenter<FranchiseCityListView> {
    fun loadData()
    fun setFilter(filter: String)
    fun selectItem(franchiseCity: String)
}
