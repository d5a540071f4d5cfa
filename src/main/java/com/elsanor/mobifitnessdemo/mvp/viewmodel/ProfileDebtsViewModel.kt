/*
 * Immutable debts-screen state: groups of deposits and debts, club, chosen payment amount, money
 * format and flags. isEmpty checks it against the default-built EMPTY via data-class equality.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.domain.model.dto.HookDto
import com.elsanor.mobifitnessdemo.domain.model.utils.MoneyFormat
import org.joda.time.DateTime

data class ProfileDebtsViewModel(
    val groups: List<Group> = emptyList(),
    val clubId: String = "",
    val selectedPaymentAmount: Number = 0,
    val paymentsEnabled: Boolean = false,
    val moneyFormat: MoneyFormat? = null,
    val isLoading: Boolean = false
) {

    /**
     * Any non-default field, even isLoading set to true, makes this false.
     */
    fun isEmpty() = this == EMPTY

    data class Group(val deposits: List<Deposit> = emptyList(), val debts: List<Debt> = emptyList()) {
        companion object {
            /**
             * Each factory fills one list and leaves the other empty.
             */
            fun withDebts(debts: List<Debt>) = Group(emptyList(), debts)
            fun withDeposits(deposits: List<Deposit>) = Group(deposits, emptyList())
        }
    }

    data class Deposit(
        val id: String = "",
        val name: String = "",
        val balance: Number = 0,
        val isEnabled: Boolean = true
    )

    data class Debt(
        val id: String,
        val depositId: String,
        val title: String,
        val time: DateTime,
        val cost: Number,
        var entityId: String,
        val hook: HookDto,
        val isSelected: Boolean = false,
        val isEnabled: Boolean = true
    )

    companion object {
        /**
         * Its payment amount is an Int 0, so a state holding 0.0 is not EMPTY: a boxed Int never
         * equals a Double.
         */
        val EMPTY = ProfileDebtsViewModel()
    }

}
