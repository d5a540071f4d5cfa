/*
 * Holds one account deposit as Gson reads it from JSON. Every field is nullable and defaults to
 * null, so a key missing from the response leaves that field null.
 */
package com.elsanor.mobifitnessdemo.api.models

import com.google.gson.annotations.SerializedName

data class AccountDepositJson(
    @JvmField
    @SerializedName("id")
    var id: String? = null,
    @JvmField
    @SerializedName("name")
    var name: String? = null,
    @JvmField
    @SerializedName("balance")
    var balance: Number? = null,
    @JvmField
    @SerializedName("type")
    var type: String? = null,
    @JvmField
    @SerializedName("entityId")
    var entityId: String? = null)
