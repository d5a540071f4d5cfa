/*
 * Deposit of an account; balance is text defaulting to "0", and EMPTY is the shared all-default
 * instance.
 */
package com.elsanor.mobifitnessdemo.domain.model.dto

data class AccountDeposit(
    val id: String = "",
    val name: String = "",
    val balance: String = "0",
    val type: String = "",
    val entityId: String = "",
    val ownerId: String = ""
) {
    companion object {
        val EMPTY = AccountDeposit()
    }
}
