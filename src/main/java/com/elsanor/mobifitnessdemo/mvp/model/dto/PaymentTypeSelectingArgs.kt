/*
 * Arguments for selecting a payment type; every field defaults to empty or false.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

data class PaymentTypeSelectingArgs(
    val customerId: String = "",
    val selectedItemId: String = "",
    val resultKey: String = "",
    val isBonus: Boolean = false,
)
