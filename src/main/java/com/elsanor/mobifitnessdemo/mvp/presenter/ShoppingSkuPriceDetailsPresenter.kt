/*
 * Declares the SKU price details presenter, a BlockingPresenter bound to its view, with agreement,
 * data and confirm calls.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.view.ShoppingSkuPriceDetailsView

interface ShoppingSkuPriceDetailsPresenter: BlockingPresenter<ShoppingSkuPriceDetailsView> {
    fun setAgreementConfirmed(confirmed: Boolean)
    fun setData(data: String = "")
    fun confirm()
}
