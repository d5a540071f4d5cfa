package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

/**
 * When a code is present, only the exact string "success" counts as success; any other result, or
 * none, means failure.
 */
data class ApiResultJson(
    @SerializedName("result")
    val result: String? = null,
    @SerializedName("code")
    val code: Int? = null
) {
    // A response without a code counts as successful
    fun successful() = if (code == null) true else result == "success"
}
