/*
 * Carries an access token and a base host, mapped from snake_case JSON keys.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

data class AuthJson(
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("base_host")
    val baseHost: String? = null,
)
