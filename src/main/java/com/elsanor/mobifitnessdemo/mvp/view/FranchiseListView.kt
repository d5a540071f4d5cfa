/*
 * Blocking franchise list contract that shows a FranchiseListViewModel and is told when picking an
 * item succeeds.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.FranchiseListViewModel

interface FranchiseListView : BlockingView {
    fun onDataLoaded(data: FranchiseListViewModel)
    fun onItemSelectSuccessful()
}
