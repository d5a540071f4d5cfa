/*
 * Gson maps a club's JSON object onto this record, with @SerializedName renaming keys such as
 * "sortOrder", "default" and "colorSchemeData". Every property is nullable and has a default, so a
 * key missing from the JSON leaves a null or the listed default. The one derived value,
 * timeZoneValue, turns the timezone string into a signed millisecond offset. Photos come as a
 * nested list of ClubPhotoJson.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName
import com.elsanor.mobifitnessdemo.api.models.settings.ColorSettingsJson
import com.elsanor.mobifitnessdemo.utils.LogHelper

data class ClubJson(
    val id: Long? = 0,
    val title: String? = null,
    val city : String? = null,
    val address: String? = null,
    val siteUrl: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val description : String? = null,
    val workingHours: String? = null,
    val virtualTourUrl: String? = null,
    val coordinatesLatLong: List<Double>? = null,
    val country: CountryJson? = null,
    @SerializedName("sortOrder")
    val position: Int? = 0,
    @SerializedName("default")
    val isDefaultUserClub: Boolean? = false,
    val scheduleOpenAt: String? = null,
    val scheduleCache: Int? = null,
    @SerializedName(value = "timezone", alternate = ["timeZone", "TimeZone"])
    val timeZone: String? = null,
    val photos: List<ClubPhotoJson>? = null,
    val logo: String? = null,
    @SerializedName("colorSchemeData") val colorSettings: ColorSettingsJson? = null,
    val integration: String? = null,
    val registrationUrl: String? = null,
    val currentLoad: String? = null,
    val loadSpelling: Int? = null,
    val replenishAccountBalance: Boolean? = null,
    val reserveCommentEnabled: Boolean? = null,
    val prolongationAction : String? = null,
    val integrationImageAuthToken: String? = null,
    val authType: String? = null,
    val vkUrl: String? = null,
    val facebookUrl: String? = null,
    val twitterUrl: String? = null,
    val telegramUrl: String? = null,
    val okUrl: String? = null,
    val instagramUrl: String? = null,
    val whatsAppUrl: String? = null,
    @SerializedName("giftCertificateActivationField") val giftCertificateEnabled : Boolean? = false,
) {
    // Offset in milliseconds parsed from a "[+|-]HH:MM" time zone string, 0 if absent or malformed.
    val timeZoneValue: Int
        get() {
            // runCatching is inline, so each return inside it leaves the getter directly. Only
            // exceptions, such as a NumberFormatException from toInt, reach getOrElse.
            runCatching {
                var offset = 0
                // limit = 2 keeps any later colons in the minute part. For "03:30:00" the parts
                // are "03" and "30:00", toInt fails on the second, and the result is 0.
                val parts = timeZone?.split(":", limit = 2) ?: return offset
                // A string with no colon gives one part and falls through with offset 0.
                if (parts.count() == 2) {
                    val hourPart: String = parts[0]
                    var multiplier = 1
                    // The sign is removed before toInt and kept in multiplier, so it also applies
                    // to the minutes. For "-03:30", hourString is "03" and multiplier is -1.
                    val hourString = when {
                        hourPart.startsWith("-") -> {
                            multiplier = -1
                            hourPart.substring(1)
                        }
                        hourPart.startsWith("+") -> hourPart.substring(1)
                        else -> hourPart
                    }
                    // Long arithmetic holds the product before the single toInt. For "-03:30":
                    // 10,800,000 + 1,800,000 = 12,600,000, then negated to -12,600,000.
                    val hours = 1000L * 60 * 60 * hourString.toInt()
                    val minutes = 1000L * 60 * parts[1].toInt()
                    offset = (multiplier * (hours + minutes)).toInt()
                }
                return offset
            }.getOrElse {
                LogHelper.printStackTrace(it)
                return 0
            }
        }

    data class ClubPhotoJson(
        val normal: String? = null,
        val high: String? = null,
        @SerializedName("default")
        val isDefault: Boolean? = false,
    )
}
