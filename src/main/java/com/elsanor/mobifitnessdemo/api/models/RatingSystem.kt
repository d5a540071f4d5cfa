/*
 * Describes a rating scale by its type and the labels for its lowest and highest ends.
 */
package com.elsanor.mobifitnessdemo.api.models

data class RatingSystem(
        val type: String = TYPE_NONE,
        val lowestDesc: String = "",
        val highestDesc: String = ""
) {
    companion object {
        const val TYPE_NONE = "none"
        const val TYPE_NPS = "nps"
        const val TYPE_STARS = "5star"
        val ENABLED_TYPES = listOf(TYPE_STARS, TYPE_NPS)
    }

    /**
     * True only for "5star" and "nps"; "none" or any other string is disabled.
     */
    fun isEnabled(): Boolean {
        return ENABLED_TYPES.contains(type)
    }
}
