/*
 * Declares the deposit details presenter; it is both a BlockingPresenter and PageLoadable, takes
 * String input through setData, and handles choosing replenishment.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.mvp.BlockingPresenter
import com.elsanor.mobifitnessdemo.mvp.PageLoadable
import com.elsanor.mobifitnessdemo.mvp.view.DepositDetailsView

interface DepositDetailsPresenter : BlockingPresenter<DepositDetailsView>, PageLoadable {
    fun setData(data: String)
    fun selectDepositReplenishment()
}
