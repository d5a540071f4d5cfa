/*
 * Describes a salon service, with Gson mapping each JSON key onto a mutable property.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

data class SalonServiceJson(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("minPrice")
    var minPrice: Number? = null,
    @SerializedName("maxPrice")
    var maxPrice: Number? = null,
    @SerializedName("length")
    var duration: Int? = 0,
    @SerializedName("priority")
    var priority: Number? = 0,
    @SerializedName("anotherServices")
    var anotherServices: List<String>? = null
)
