/*
 * Blocking presenter contract for FranchiseListView that loads franchises, filters them by text
 * and selects one by name.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.FranchiseListView

interface FranchiseListPresenter: BlockingPresenter<FranchiseListView> {
    fun loadData()
    fun setFilter(filter: String)
    fun selectItem(franchise: String)
}
