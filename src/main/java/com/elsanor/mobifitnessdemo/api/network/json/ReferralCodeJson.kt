/*
 * Holds a titled referral code from network JSON.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

data class ReferralCodeJson(
    val title: String? = null,
    @SerializedName("promocode")
    val code: String? = null
)
