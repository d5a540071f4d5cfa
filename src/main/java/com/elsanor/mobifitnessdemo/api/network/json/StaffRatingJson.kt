/*
 * Pairs a rating parameter with its score and vote count; List.average() averages only the
 * non-null scores.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

data class StaffRatingJson(
    @SerializedName("parameter")
    val parameter: StaffRatingParameterJson? = null,
    @SerializedName("rating")
    val rating: Number? = null,
    @SerializedName("votes")
    val votes: Number? = null
)
