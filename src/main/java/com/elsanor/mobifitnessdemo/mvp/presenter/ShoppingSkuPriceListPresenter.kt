/*
 * Declares the SKU price list presenter, a BlockingPresenter for its view, taking a selected
 * price, a filter string and data.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShoppingSkuPriceListView

interface ShoppingSkuPriceListPresenter: BlockingPresenter<ShoppingSkuPriceListView> {
    fun selectSkuPrice(skuPrice: String)
    fun updateFilter(filter: String)
    fun setData(data: String = "")
}
