/*
 * Declares a presenter for ReserveView that covers SKU selection, the debt size and its purchase,
 * reservation from ClubReserveArgs, money formatting, and SKU details for the view.
 */
package com.elsanor.mobifitnessdemo.mvp.presenter

import com.elsanor.mobifitnessdemo.database.Sku
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import com.elsanor.mobifitnessdemo.mvp.Presenter
import com.elsanor.mobifitnessdemo.mvp.model.dto.ClubReserveArgs
import com.elsanor.mobifitnessdemo.mvp.view.ReserveView
import com.elsanor.mobifitnessdemo.mvp.viewmodel.SkuDetailsViewModel

interface ReservePresenter : Presenter<ReserveView> {

    fun setSelectedSku(selectedSku: Sku?)
    fun getDebtSize(): Float
    fun getMoneyFormat(): MoneyFormat
    fun purchaseDebt()
    fun reserve()
    /**
     * Takes the balance as an absolute Long, while getDebtSize returns a Float, so callers convert
     * between the two types.
     */
    fun isReplenishmentEnabled(absBalance: Long): Boolean
    fun setReserveDetails(args: ClubReserveArgs)
    fun getSkuDetailsViewModel(): SkuDetailsViewModel
    fun getNomenclaturesForWorkout()
    fun debitForSelectedSku()
}
