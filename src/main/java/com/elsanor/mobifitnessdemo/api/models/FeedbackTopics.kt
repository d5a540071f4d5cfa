/*
 * Wraps the list of feedback topics, empty when none are given.
 */
package com.elsanor.mobifitnessdemo.api.models

data class FeedbackTopics(
    val topics: List<FeedbackTopic> = emptyList()
)
