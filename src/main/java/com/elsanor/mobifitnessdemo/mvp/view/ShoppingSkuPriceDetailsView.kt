/*
 * Blocking price details contract: it takes changed price data, can navigate to payment by id, and
 * can finish with success.
 */
package com.elsanor.mobifitnessdemo.mvp.view

import com.elsanor.mobifitnessdemo.mvp.BlockingView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ShoppingSkuPriceDetailsViewModel

interface ShoppingSkuPriceDetailsView : BlockingView {
    fun onDataChanged(data: ShoppingSkuPriceDetailsViewModel)
    fun navigateToPayment(paramId: String)
    fun finishWithSuccess()
}
