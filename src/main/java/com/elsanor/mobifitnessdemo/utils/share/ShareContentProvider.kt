/*
 * Declares the contract a shareable component implements: it reports an integer type code, a
 * payload and the codes it supports. The payload is typed only as Any?, and nothing here ties a
 * code to a payload class, so a consumer must check the payload's class itself before using its
 * fields.
 */
package com.elsanor.mobifitnessdemo.utils.share

import org.joda.time.DateTime

interface ShareContentProvider {

    fun getShareContentType(): Int
    /**
     * Nullable, so a component may report a type yet supply no payload.
     */
    fun getShareContent(): Any?
    fun getAvailableShareTypes(): List<Int>

    companion object {

        // Negative, unlike the positive codes 1 to 7 that follow.
        const val TYPE_NONE = -1
        const val TYPE_NEWS = 1
        const val TYPE_VIDEO = 2
        const val TYPE_SCHEDULE = 3
        const val TYPE_TRAINER = 4
        const val TYPE_CLUB = 5
        const val TYPE_GET_POINTS = 6
        const val TYPE_FRANCHISE = 7
    }

    data class NewsContent(
            val title: String,
            val body: String,
            val url: String?,
            val photo: String?
    )

    data class VideoContent(
            val title: String,
            val url: String?,
            val videoUrl: String?
    )

    data class ScheduleContent(
            val date: DateTime,
            val workoutTitle: String,
            val clubTitle: String
    )

    /**
     * The last three links default to empty strings, so callers may pass only the first four.
     */
    data class TrainerContent(
            val twitterUrl: String,
            val vkUrl: String,
            val instagramUrl: String,
            val facebookUrl: String,
            val telegramUrl: String = "",
            val odnoklassnikiUrl: String = "",
            val whatsAppUrl: String = ""
    )

    data class ClubContent(
            val twitterUrl: String,
            val vkUrl: String,
            val instagramUrl: String,
            val facebookUrl: String,
            val telegramUrl: String = "",
            val odnoklassnikiUrl: String = "",
            val whatsAppUrl: String = ""
    )

    /**
     * Every field has a default, so PromoCodeContent() builds with no arguments; only
     * facebookShareUrl can be null.
     */
    data class PromoCodeContent(
            val body: String = "",
            val facebookShareUrl: String? = null,
            val promoCodeImageUrl: String = ""
    )
}
