/*
 * Debt preview state; EMPTY is a shared instance with every default: no text, no debt and payments
 * off.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

data class DebtPreviewViewModel(
    val debtText: String = "",
    val hasDebt: Boolean = false,
    val paymentsEnabled: Boolean = false
) {

    companion object {
        val EMPTY = DebtPreviewViewModel()
    }
}
