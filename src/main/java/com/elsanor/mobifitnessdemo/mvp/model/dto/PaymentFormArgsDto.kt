/*
 * Holds payment form arguments; an instance built entirely from defaults serves as the empty value
 * that isEmpty detects.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

data class PaymentFormArgsDto(
    val clubId: String = "",
    val flow: String = "",
    val objectIds: List<String> = emptyList(),
    val paymentAmount: Number = 0,
    val purchaseRecipient: PurchaseRecipient = PurchaseRecipient(),
    val customerId: String = "",
    val resultKey: String = ""
) {

    /**
     * Data-class equality checks every field, the nested recipient included, so any single
     * non-default value makes this false.
     */
    val isEmpty
        get() = this == EMPTY

    data class PurchaseRecipient(
        val name: String = "",
        val phone: String = "",
        val email: String = ""
    )

    companion object {
        val EMPTY = PaymentFormArgsDto()
    }

}
