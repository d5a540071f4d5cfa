/*
 * Request body for booking a rental: Gson writes each field under its SerializedName key, and
 * every field defaults to null, so any may be left out.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

/**
 * Cоздание бронирования аренды
 * @param recordArray записи по аренде
 * @param resources доступные ресурсы
 */
data class RentalArgsJson(
    @SerializedName("rentalId")
    val rentalId: String? = null,
    @SerializedName("roomId")
    val roomId: String? = null,
    @SerializedName("serviceId")
    val serviceId: String? = null,
    @SerializedName("clubId")
    val clubId: String? = null,
    @SerializedName("recordArray")
    val recordArray: List<Record>? = null,
    @SerializedName("resources")
    val resources: List<String>? = null,
) {
    /**
     * One entry of recordArray; unlike the outer fields, dateTime and length have no defaults and
     * cannot be null.
     */
    data class Record(
        val dateTime: String,
        val length: Int
    )
}
