/*
 * Models a course and its nested schedule, level, age, service and customer-relation values as
 * immutable data classes whose fields all have defaults.
 */
package com.elsanor.mobifitnessdemo.database

import com.elsanor.mobifitnessdemo.database.fieldtype.RecordStatus

/**
 * With every property defaulted, Course() needs no arguments; relations alone defaults to null
 * instead of an empty list.
 */
data class Course(
    val id: String = "",
    val title: String = "",
    val totalSlots: Int = 0,
    val availableSlots: Int = 0,
    val color: String = "0",
    val days: List<Int> = emptyList(),
    val details: List<Details> = emptyList(),
    val recordStatus: RecordStatus = RecordStatus.NONE,
    val trainers: List<Trainer> = emptyList(),
    val rooms: List<Room> = emptyList(),
    val level: Level = Level(),
    val age: Age = Age(),
    val service: Service = Service(),
    val price: Int = 0,
    val cycleId: String = "",
    val relations: List<Relation>? = null,
    val reserved: Boolean = false,
) {
    /**
     * Every field is nullable, so a schedule entry may lack its day, time or title.
     */
    data class Details(
        val day: Int? = null,
        val time: String? = null,
        val title: String? = null,
    )

    data class Level(
        val id: String? = null,
        val title: String? = null,
    )

    data class Age(
        val id: String? = null,
        val title: String? = null,
    )

    data class Service(
        val id: String? = null,
        val price: String? = null,
        val description: String? = null,
        val title: String? = null,
    )
    /**
     * Per-customer status, separate from the course-level recordStatus and reserved fields.
     */
    data class Relation(
        val customerId: String? = null,
        val recordStatus: RecordStatus? = null,
        val reserved: Boolean? = null,
    )

    data class Period(
        val id: String? = null,
        val title: String? = null,
    )
}
