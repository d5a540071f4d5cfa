/*
 * Immutable state for rating an event; the chosen score and the comment decide, per rating system
 * type, whether confirming is enabled.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

import com.elsanor.mobifitnessdemo.api.models.RatingSystem
import org.joda.time.DateTime

data class EventRatingViewModel(
        val id: String = "",
        val title: String = "",
        val assistant: String = "",
        val startDate: DateTime = DateTime(0L),
        val ratingSystem: RatingSystem = RatingSystem(),
        val rating: Int = -1,
        val comment: String = "",
        val isLoading: Boolean = false) {
    /**
     * Needs a non-blank id and, for 5star, a rating of 3 or more or a comment; for nps, 7 or more
     * or a comment. An nps rating of 6 with a blank comment gives false.
     */
    fun isConfirmEnabled() = id.isNotBlank() && (isStarsTypeDataFilled() || isNpsTypeDataFilled())

    private fun isStarsTypeDataFilled() =
            ratingSystem.type == "5star"
                    && (rating >= 3 || comment.isNotBlank())

    private fun isNpsTypeDataFilled() =
            ratingSystem.type == "nps"
                    && (rating >= 7 || comment.isNotBlank())

    companion object {
        val EMPTY = EventRatingViewModel(rating = -1)
    }

    fun isEmpty() = this == EMPTY
}
