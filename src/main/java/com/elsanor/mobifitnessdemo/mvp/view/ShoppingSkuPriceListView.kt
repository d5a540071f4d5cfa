/*
 * Blocking price list contract: it takes changed prices, opens the details of a price by id, and
 * finishes with success.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ShoppingSkuPricesViewModel

interface ShoppingSkuPriceListView : BlockingView {
    fun onDataChanged(data: ShoppingSkuPricesViewModel)
    fun navigateToPriceDetails(paramId: String)
    fun finishWithSuccess()
}
