/*
 * Immutable state for topping up a deposit, with a derived payment flag and an empty instance to
 * compare against.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat

data class DepositReplenishmentViewModel(
        val customerId: String = "",
        val clubId: String = "",
        val depositId: String = "",
        val depositTitle: String = "",
        val amount: Number = 0,
        val moneyFormat: MoneyFormat? = null) {
    /**
     * Payment needs a non-blank deposit id and a positive amount; for example, 0.5 gives true,
     * while 0 or -1 gives false.
     */
    val paymentAllowed = depositId.isNotBlank() && amount.toFloat() > 0f

    companion object {
        val EMPTY = DepositReplenishmentViewModel()
    }

    fun isEmpty() = this == EMPTY
}
