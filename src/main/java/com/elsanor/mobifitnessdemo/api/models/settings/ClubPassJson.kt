/*
 * Club pass data; Gson reads the JSON key validThru into validUntil.
 */
package com.elsanor.mobifitnessdemo.api.models.settings

import com.google.gson.annotations.SerializedName

data class ClubPassJson(
    val code: String? = null,
    @SerializedName("validThru")
    val validUntil: String? = null,
    val type: String? = null
)
