/*
 * Gson-mapped data classes for a catalogue tree: a nomenclature type holds nomenclatures, each
 * nomenclature holds SKUs, and an SKU may carry dependent SKUs and a deposit account. Every
 * property has a default, so Kotlin generates a no-argument constructor for each class.
 */
package com.elsanor.mobifitnessdemo.api.models

import com.google.gson.annotations.SerializedName

data class NomenclatureTypeJson(
    var id: String? = null,
    var title: String? = null,
    var priority: Int? = 0,
    var nomenclatures: List<NomenclatureJson>? = null
) {
    data class NomenclatureJson(
        var id: String? = null,
        var title: String? = null,
        var priority: Int = 0,
        var skus: List<SkuJson>? = null
    )

    data class SkuJson(
        var id: String? = null,
        var title: String? = null,
        var priority: Int? = 0,
        var amount: Int? = 0,
        var price: Number? = null,
        var type: String? = null,
        @SerializedName("externalId")
        var externalId: String? = null,
        var description: String? = null,
        var restriction: String? = null,
        var usedToCount: Boolean? = false,
        var hasPriceTypes: Boolean? = null,
        @SerializedName("prolongate")
        var prolongation: Boolean? = null,
        @SerializedName("depositAccount")
        var relatedDeposit: AccountDepositJson? = null,
        var pictures: List<String>? = null,
        var recurrent: Boolean? = null,
        var dependentSku: List<DependentSkuJson>? = null,
    )

    data class DependentSkuJson(
        var id: String? = null,
        var title: String? = null,
        var type: String? = null,
        var price: Number? = null
    )
}
