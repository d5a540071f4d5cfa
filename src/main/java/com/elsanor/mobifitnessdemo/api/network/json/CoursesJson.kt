/*
 * Gson-mapped data classes for a courses response: a top-level wrapper holds a list of courses,
 * and each course nests its service, schedule details, trainers, rooms, level, age, cycle and
 * customer relations. Every field except those in Relation is nullable, so keys missing from the
 * JSON come through as null.
 */
package com.elsanor.mobifitnessdemo.api.network.json

import com.google.gson.annotations.SerializedName

data class CoursesJson(
    @SerializedName("course")
    val courses: List<CourseJson>? = null
) {
    /**
     * Every constructor parameter has a default, so Kotlin also generates a no-argument
     * constructor.
     */
    data class CourseJson(
        val id: String? = null,
        val title: String? = null,
        val totalSlots: Int? = null,
        val availableSlots: Int? = null,
        val color: String? = null,
        val service: Service? = null,
        val days: List<Int>? = null,
        @SerializedName("detail")
        val details: List<Details>? = null,
        val recordStatus: String? = null,
        val trainers: List<Trainer>? = null,
        val rooms: List<Room>? = null,
        val level: Level? = null,
        val age: Age? = null,
        val cycle: Cycle? = null,
        val relations: List<Relation>? = null,
        val reserved: Boolean? = null
    )

    data class Service(
        val id: String? = null,
        val price: Int? = null,
        val description: String? = null,
        val title: String? = null
    )

    data class Details(
        val day: Int? = null,
        val time: String? = null,
        val title: String? = null
    )

    data class Trainer(
        val id: String? = null,
        val title: String? = null,
        val photo: String? = null
    )

    data class Room(
        val title: String? = null
    )

    data class Level(
        val id: String? = null,
        val title: String? = null
    )

    data class Age(
        val id: String? = null,
        val title: String? = null
    )

    data class Cycle(
        val id: String? = null
    )

    data class Relation(
        val customerId: String,
        val recordStatus: String,
        val reserved: Boolean
    )

}
