/*
 * Gson model of the payment options for one entity: full price, discount, final price, promo code,
 * recurrent flag, agreement URL and a list of payment types with their methods. Prices are typed
 * Number, so integer and fractional JSON values both parse.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

data class PaymentTypesJson(
    @SerializedName("entityId") val entityId: String? = null,
    @SerializedName("fullPrice") val fullPrice: Number? = null,
    @SerializedName("discount") val discount: Number? = null,
    @SerializedName("price") val price: Number? = null,
    @SerializedName("promoCode") val promoCode: String? = null,
    @SerializedName("types") val types: List<TypeJson>? = null,
    @SerializedName("recurrent") val recurrent: Boolean? = null,
    @SerializedName("agreementUrl") val agreementUrl: String? = null
) {
    data class TypeJson(
        @SerializedName("id") val id: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("methods") val methods: List<MethodJson>? = null,
        @SerializedName("amount") val amount: Number? = null,
        @SerializedName("isMaster") val isMaster: Boolean? = null,
        @SerializedName("availableAmount") val availableAmount: Number? = null
    )

    /**
     * Unlike the other fields in these models, type has no default, and properties defaults to an
     * empty map instead of null; properties holds free-form string pairs for the method.
     */
    data class MethodJson(
        @SerializedName("type") val type: String,
        @SerializedName("properties") val properties: Map<String, String> = mapOf()
    )
}
