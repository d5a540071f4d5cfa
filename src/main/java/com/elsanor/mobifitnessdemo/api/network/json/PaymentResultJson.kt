/*
 * Gson model of a payment response: a result string, uuid, link and hookId, optional nested
 * parameters for ACS, deep-link and SBP flows, and a list of error messages. Every field is
 * nullable and defaults to null, so keys missing from the JSON stay null.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

data class PaymentResultJson(
    @SerializedName("result") val result: String? = null,
    @SerializedName("uuid") val uuid: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("acsParameters") val acsParameters: AcsParametersJson? = null,
    @SerializedName("sbolParameters") val sberpayParameters: SberParametersJson? = null,
    @SerializedName("sbpParameters") val sbpParameters: SbpParametersJson? = null,
    @SerializedName("hookId") val hookId: String? = null,
    @SerializedName("errors") val errors: List<String>? = null,
) {
    data class AcsParametersJson(
        @SerializedName("paReq") val paReq: String? = null,
        @SerializedName("termUrl") val termUrl: String? = null,
        @SerializedName("transactionId") val transactionId: String? = null,
    )

    /**
     * Held in the parent's sberpayParameters property, which reads the JSON key sbolParameters,
     * not a key of the same name.
     */
    data class SberParametersJson(
        @SerializedName("deepLink") val deepLink: String? = null
    )

    data class SbpParametersJson(
        @SerializedName("link") val link: String? = null
    )
}
