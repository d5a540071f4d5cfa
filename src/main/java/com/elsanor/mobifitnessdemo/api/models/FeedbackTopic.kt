/*
 * One feedback topic with id, sort order and title, defaulting to zero or empty.
 */
package com.elsanor.mobifitnessdemo.api.models

data class FeedbackTopic(
    val id: Long = 0,
    val sortOrder: Int = 0,
    val title: String = ""
)
