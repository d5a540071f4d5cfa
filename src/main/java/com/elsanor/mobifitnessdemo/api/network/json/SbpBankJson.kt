/*
 * Gson model of one bank entry; any missing JSON key leaves its field null.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

data class SbpBankJson(
    val id: Int? = null,
    val bankName: String? = null,
    val logoUrl: String? = null,
    @SerializedName("schema")
    val scheme: String? = null,
    val packageName: String? = null,
)
