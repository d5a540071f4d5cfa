/*
 * Blocking country list contract: it shows the countries, is told when a selection succeeds, and
 * separately when a franchise is applied.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.CountryListViewModel

interface FranchiseCountryListView : BlockingView {
    fun onDataLoaded(data: CountryListViewModel)
    fun onItemSelectSuccessful()
    fun onFranchiseApplied()
}
