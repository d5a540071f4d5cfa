/*
 * Brings ratings to a five-star scale: any system type other than NPS is kept as is, every result
 * is clamped to 0..5, and getRoundedToHalf snaps a value to the nearest half, ties upward (3.75
 * gives 4.0).
 */
package com.elsanor.mobifitnessdemo.utils

import com.elsanor.mobifitnessdemo.api.models.RatingSystem
import kotlin.math.roundToInt

object RatingHelper {

    private const val MAX_STARS = 5f
    private const val MAX_NPS = 10f

    /**
     * Rating on a five-star scale; NPS ratings (0..10) are halved
     */
    @JvmStatic
    @JvmOverloads
    fun normalizeRatingToFive(rating: Number, ratingSystemType: String = RatingSystem.TYPE_STARS): Number {
        val value = rating.toFloat()
        val normalized = if (ratingSystemType == RatingSystem.TYPE_NPS) value * MAX_STARS / MAX_NPS else value
        return normalized.coerceIn(0f, MAX_STARS)
    }

    @JvmStatic
    fun getRoundedToHalf(rating: Number): Float = (rating.toFloat() * 2).roundToInt() / 2f
}
