/*
 * Describes a reservation request for a club activity, with the type constant naming which of
 * three flows it belongs to. The companion factories fill only the fields their flow uses and
 * leave the rest at their defaults. A date is stored as the DateTime's string form.
 */
package com.elsanor.mobifitnessdemo.mvp.model.dto

import org.joda.time.DateTime

/**
 *	Аргументы для элементов расписания (активность)
 */
data class ClubReserveArgs(
		val type: String = TYPE_PERSONAL,
		val scheduleItemId: String? = null,
		val activityId: String? = null,
		val clubId: Long = 0,
		val dateTime: String? = null,
		val serviceId: String? = null,
		val trainerId: String? = null,
		val comment: String = "",
		val customerId: String = "",
		val resultKey: String = "",
		val courseId: String = "",
		val cycleId: String = ""
) {
	/**
	 * Uses data-class equality with an all-default instance. Any changed field, including a type
	 * other than personal, makes the result false.
	 */
	fun isEmpty(): Boolean {
		return this == EMPTY
	}

	companion object {
		/**
		 * Параметры для группового тренировки
		 */
		const val TYPE_GROUP = "group_club_reserve"

		/**
		 * Параметры для личной тренировки
		 */
		const val TYPE_PERSONAL = "personal_club_reserve"

		/**
		 * Параметры для брони на курс из секции
		 */
		const val TYPE_SECTION = "section_reserve"


		val EMPTY = ClubReserveArgs()

		fun group(
				clubId: Long = 0L,
				scheduleItemId: String? = null,
				activityId: String? = null,
				dateTime: DateTime,
				trainerId: String? = null,
				comment: String = "",
				customerId: String = "",
				resultKey: String = ""
		) = ClubReserveArgs(
				type = TYPE_GROUP,
				clubId = clubId,
				scheduleItemId = scheduleItemId,
				activityId = activityId,
				dateTime = dateTime.toString(),
				trainerId = trainerId,
				comment = comment,
				customerId = customerId,
				resultKey = resultKey
		)

		/**
		 * Unlike group, dateTime has a default here, the zero-millisecond instant, so a call
		 * without it still stores a non-null date string.
		 */
		fun personal(
				clubId: Long = 0L,
				dateTime: DateTime = DateTime(0L),
				serviceId: String? = null,
				trainerId: String? = null,
				comment: String = "",
				customerId: String = "",
				resultKey: String = ""
		) = ClubReserveArgs(
				type = TYPE_PERSONAL,
				clubId = clubId,
				dateTime = dateTime.toString(),
				serviceId = serviceId,
				trainerId = trainerId,
				comment = comment,
				customerId = customerId,
				resultKey = resultKey
		)

		/**
		 * A course reservation leaves schedule item, activity, date, service and trainer null, and
		 * comment and result key empty.
		 */
		fun course(
				clubId: Long = 0L,
				courseId: String = "",
				cycleId: String = "",
				customerId: String = ""
		) = ClubReserveArgs(
				type = TYPE_SECTION,
				clubId = clubId,
				customerId = customerId,
				courseId= courseId,
				cycleId= cycleId
		)
	}
}
