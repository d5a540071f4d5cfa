/*
 * Copies fields from network JSON objects onto existing database entities in place, so the caller
 * keeps the same instance with fresh data. Most string fields use takeIfNotBlank with an elvis
 * fallback, which keeps the current value when that call yields null. Nullable non-string fields
 * fall back the same way with a plain elvis. Some fields are assigned straight from the JSON, so a
 * null there clears the stored value.
 */
package com.elsanor.mobifitnessdemo.domain.model.utils

import com.elsanor.mobifitnessdemo.api.network.json.GroupJson
import com.elsanor.mobifitnessdemo.api.network.json.RoomJson
import com.elsanor.mobifitnessdemo.api.network.json.TrainerJson
import com.elsanor.mobifitnessdemo.api.network.json.WorkoutJson
import com.elsanor.mobifitnessdemo.database.Group
import com.elsanor.mobifitnessdemo.database.Room
import com.elsanor.mobifitnessdemo.database.Trainer
import com.elsanor.mobifitnessdemo.database.Workout
import com.elsanor.mobifitnessdemo.domain.model.logic.impl.DtoMapper
import com.elsanor.mobifitnessdemo.utils.takeIfNotBlank

/**
 * Хелпер обновления полей данных (напр. для обновления бд)
 * Нужен чтобы сохранить объект в памяти, но заполнить его новыми данными
 */
object ServicesHelper {

    @JvmStatic
    fun copyTrainerFields(source: TrainerJson, destination: Trainer) {
        destination.run {
            // The id is always overwritten, so a null source id does not keep the old one.
            id = source.id.orEmpty()
            name = source.name.takeIfNotBlank() ?: name
            city = source.city.takeIfNotBlank() ?: city
            description = source.description.takeIfNotBlank() ?: description
            coverPhotoUrl = source.coverPhotoUrl.takeIfNotBlank() ?: coverPhotoUrl
            phone = source.phone
            photoUrl = source.photo.takeIfNotBlank() ?: photoUrl
            // Missing flags and counters reset to false or zero instead of keeping the previous
            // value.
            canTrainPersonally = source.canTrainPersonally ?: false
            canTrainGroups = source.canTrainGroups ?: false
            rating = source.rating ?: 0f
            commentsCount = source.commentsCount ?: 0
            position = source.position ?: position
            post = source.post.takeIfNotBlank() ?: post
            biography = source.biography ?: biography
            awards = source.awards ?: awards
            vkUrl = source.vkUrl.takeIfNotBlank() ?: vkUrl
            facebookUrl = source.facebookUrl.takeIfNotBlank() ?: facebookUrl
            instagramUrl = source.instagramUrl.takeIfNotBlank() ?: instagramUrl
            telegramUrl = source.telegramUrl
            odnoklassnikiUrl = source.okUrl
            whatsAppUrl = source.whatsAppUrl
        }
    }

    @JvmStatic
    fun copyWorkoutFields(json: WorkoutJson?, workout: Workout, group: Group?) {
        // A null json leaves the workout untouched. Otherwise a null id keeps the current one.
        json?.run {
            workout.id = id ?: workout.id.orEmpty()
            workout.title = title.takeIfNotBlank() ?: workout.title
            workout.type = type.takeIfNotBlank() ?: workout.type
            workout.description = description.takeIfNotBlank() ?: workout.description
            // The color is recomputed through DtoMapper on every call, even when the JSON value is
            // absent.
            workout.color = DtoMapper.parseColorOrTransparent(color)
            workout.duration = length ?: workout.duration
            // A null group argument keeps the workout's existing group.
            workout.group = group ?: workout.group
            workout.youtubeUrl = youtubeUrl
            workout.youtubePreviewUrl = youtubePreviewUrl
            workout.pictures = pictures
        }
    }

    @JvmStatic
    fun copyRoomFields(source: RoomJson, destination: Room) {
        source.run {
            // Rooms and groups follow the same rule: a null id, a null sortOrder, or a title for
            // which takeIfNotBlank yields null all keep the destination's current values.
            destination.id = id ?: destination.id.orEmpty()
            destination.title = title.takeIfNotBlank() ?: destination.title
            destination.sortOrder = sortOrder ?: destination.sortOrder
        }
    }

    @JvmStatic
    fun copyGroupFields(source: GroupJson, destination: Group) {
        source.run {
            destination.id = id ?: destination.id.orEmpty()
            destination.title = title.takeIfNotBlank() ?: destination.title
            destination.sortOrder = sortOrder ?: destination.sortOrder
        }
    }
}
