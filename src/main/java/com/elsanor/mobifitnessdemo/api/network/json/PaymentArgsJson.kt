/*
 * Holds a payment request body for Gson: what is bought, for which club and recipient, with which
 * promo code, and the payment entries that pay for it.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key equals its property name, so a rename keeps the JSON key; all fields
 * default to null.
 */
data class PaymentArgsJson(

    @SerializedName("items")
    var items: List<String>? = null,

    @SerializedName("flow")
    var flow: String? = null,

    @SerializedName("depositId")
    var depositId: String? = null,

    @SerializedName("entityId")
    var entityId: String? = null,

    @SerializedName("clubId")
    var clubId: Long? = null,

    @SerializedName("promoCode")
    var promoCode: String? = null,

    @SerializedName("purchaseRecipient")
    var purchaseRecipient: PurchaseRecipientJson? = null,

    @SerializedName("payments")
    var payments: List<PaymentJson>? = null,

    @SerializedName("recurrent")
    var recurrent: Boolean? = null,

    ) {

    /**
     * One entry of payments; only type and amount can change after construction.
     */
    data class PaymentJson(
        @SerializedName("type")
        var type: String? = null,

        @SerializedName("amount")
        var amount: Number? = null,
        @SerializedName("token")
        val token: String? = null,
        @SerializedName("deepLink")
        val deepLink: String? = null,
        @SerializedName("method")
        val method: String? = null,
        @SerializedName("depositId")
        val depositId: String? = null,
    )
}
