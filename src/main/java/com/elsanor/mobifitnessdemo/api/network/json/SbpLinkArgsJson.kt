/*
 * Gson model of an id and link; absent keys leave them null.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

data class SbpLinkArgsJson(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("link")
    val link: String? = null,
)
