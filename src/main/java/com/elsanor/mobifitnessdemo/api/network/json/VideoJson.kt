/*
 * Describes one video with optional YouTube and direct links, each with its own preview URL.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class VideoJson(
    val id: Long? = null,
    val title: String? = null,
    val publishDate: String? = null,
    val youtubeUrl: String? = null,
    val youtubePreviewUrl: String? = null,
    val videoUrl: String? = null,
    val videoPreviewUrl: String? = null,
)
