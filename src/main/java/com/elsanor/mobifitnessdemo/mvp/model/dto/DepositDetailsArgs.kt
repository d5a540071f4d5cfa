package com.elsanor.mobifitnessdemo.mvp.model.dto

/**
 * Deposit details arguments; EMPTY is the shared all-default instance, with isBonus false.
 */
data class DepositDetailsArgs(
    val customerId: String = "",
    val depositId: String = "",
    val title: String = "",
    val isBonus: Boolean = false
) {
    companion object {
        val EMPTY = DepositDetailsArgs()
    }
}
