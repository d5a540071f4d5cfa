/*
 * News item with title, body, photo, link, raw publish date, and flags for slider placement and
 * date display.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class NewsJson(
    val id: Long? = null,
    val title: String? = null,
    val publishDate: String? = null,
    val body: String? = null,
    val photo: String? = null,
    val url: String? = null,
    val showInSlider: Boolean? = null,
    val showDate: Boolean? = null,
)
