/*
 * Immutable display state for one instructor: profile text, rating, contact links, training
 * options, club and a loading flag.
 */
package com.elsanor.mobifitnessdemo.mvp.viewmodel

/**
 * Every property has a default (empty, 0 or false), so a no-argument call gives a blank state, and
 * the generated copy() changes only chosen fields, such as isLoading.
 */
data class InstructorDetailsViewModel(
        val id: String = "",
        val photoUrl: String = "",
        val title: String = "",
        val subtitle: String = "",
        val rating: Float = 0f,
        val commentsCount: Int = 0,
        val description: String = "",
        val phone: String = "",
        val vkUrl: String = "",
        val facebookUrl: String = "",
        val instagramUrl: String = "",
        val twitterUrl: String = "",
        val telegramUrl: String = "",
        val odnoklassnikiUrl: String = "",
        val whatsAppUrl: String = "",
        val canTrainPersonally: Boolean = false,
        val canTrainGroups: Boolean = false,
        val clubId: String = "",
        val isLoading: Boolean = false,
        val biography: String = "",
        val awards: String = ""
)
