package com.elsanor.mobifitnessdemo.api.network.json

/**
 * Describes a workout: text details, an Int length, a color, YouTube video and preview URLs, and
 * picture strings, all nullable.
 */
data class WorkoutJson(
    val id: String? = null,
    val title: String? = null,
    val type: String? = null,
    val color: String? = null,
    val description: String? = null,
    val length: Int? = null,
    val youtubeUrl: String? = null,
    val youtubePreviewUrl: String? = null,
    val pictures: List<String>? = null
)
