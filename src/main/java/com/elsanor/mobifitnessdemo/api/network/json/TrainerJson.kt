/*
 * Carries a trainer profile: contact and social URLs, photos, rating and comment count, whether
 * personal or group training is offered, the ids of linked clubs and the nested workout types.
 * Every property is nullable with a null default, so a missing key leaves null and callers must
 * supply their own fallback.
 */
package com.elsanor.mobifitnessdemo.api.network.json

data class TrainerJson(
    val id: String? = null,
    val name: String? = null,
    val city: String? = null,
    val phone: String? = null,
    val description: String? = null,
    val biography: String? = null,
    val awards: String? = null,
    val post: String? = null,
    val photo: String? = null,
    val coverPhotoUrl: String? = null,
    val position: Int? = null,
    val rating: Float? = null,
    val commentsCount: Int? = null,
    val canTrainPersonally: Boolean? = null,
    val canTrainGroups: Boolean? = null,
    val vkUrl: String? = null,
    val facebookUrl: String? = null,
    val instagramUrl: String? = null,
    val telegramUrl: String? = null,
    val okUrl: String? = null,
    val whatsAppUrl: String? = null,
    val clubs: List<Long>? = null,
    val workoutTypes: List<WorkoutTypeJson>? = null,
) {
    data class WorkoutTypeJson(
        val id: String? = null,
        val title: String? = null,
        val categoryId: String? = null,
        val categoryTitle: String? = null,
    )
}
